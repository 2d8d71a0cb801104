/*
 * Holds one information row's views, finding the inherited title, second title, progress bar and
 * subtitle once at construction so binding code reuses them without repeated lookups.
 */
package com.miui.optimizecenter.information.ui

import android.view.View
import android.widget.TextView
import com.miui.optimizecenter.R

class InfoViewHolder(view: View) : InformationViewHolder(view) {
    lateinit var titleView2: TextView
    lateinit var progressBar: View
    lateinit var subtitleView: TextView


    init {
        titleView = view.findViewById(R.id.txt_name)
        titleView2 = view.findViewById(R.id.txt_name2)
        progressBar = view.findViewById(R.id.bar)
        subtitleView = view.findViewById(R.id.txt_sub_name)
    }


}
