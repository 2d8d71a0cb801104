/*
 * Looks up the title, divider and subtitle views of an item once and also fills the inherited
 * titleView; the casts and !! throw if the layout lacks any of these ids.
 */
package com.miui.optimizecenter.information.ui

import android.view.View
import android.widget.TextView

class ViewHolder(view: View) : AdItemViewHolder(view) {
    var titleText: TextView
    var divider: View
    var subtitleText: TextView

    init {
        titleView = view.findViewById<View>(R.id.title_view) as TextView
        titleText = view.findViewById<View>(R.id.title) as TextView
        divider = view.findViewById<View>(R.id.divider)!!
        subtitleText = view.findViewById<View>(R.id.subtitle) as TextView
    }
}
