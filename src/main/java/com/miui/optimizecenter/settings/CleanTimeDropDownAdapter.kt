/*
 * Supplies the strings for a drop-down of clean periods, either the four AutoCleanPeriod texts or
 * an array the caller passes in. getCount and getItem read the adapter's own timeArray rather than
 * ArrayAdapter's internal list. getDropDownView reuses inflated rows through a ViewHolder kept in
 * the view tag.
 */
package com.miui.optimizecenter.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import autoclean.AutoCleanPeriod
import com.miui.optimizecenter.R

class CleanTimeDropDownAdapter : ArrayAdapter<Any?> {
    private var layoutInflater: LayoutInflater
    /**
     * Null only when the array constructor is given null; getCount then reports 0.
     */
    private var timeArray: Array<String?>?

    constructor(context: Context, attrs: AttributeSet?) : super(context, R.layout.simple_spinner_item2, android.R.id.text1) {
        layoutInflater = LayoutInflater.from(context)
        timeArray = arrayOfNulls(4)
        timeArray!![0] = AutoCleanPeriod.DAILY.text
        timeArray!![1] = AutoCleanPeriod.THREE_DAYS.text
        timeArray!![2] = AutoCleanPeriod.SEVEN_DAYS.text
        timeArray!![3] = AutoCleanPeriod.FIFTH_DAYS.text
    }

    /**
     * Keeps the caller's array as given, null entries included.
     */
    constructor(context: Context, data: Array<String?>?) : super(context, R.layout.simple_spinner_item2, android.R.id.text1) {
        layoutInflater = LayoutInflater.from(context)
        timeArray = data
    }

    override fun getCount(): Int {
        return if (timeArray == null) 0 else timeArray!!.size
    }

    override fun getItem(position: Int): Any? {
        // A position outside 0 until getCount throws here.
        return timeArray!![position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are plain positions, so they do not stay stable if the data changes.
        return position.toLong()
    }

    override fun getDropDownView(position: Int, view: View?, parent: ViewGroup): View {
        var view = view
        val viewHolder: ViewHolder
        // A row is inflated only when no recycled view is passed in, and its holder is stored in
        // the tag so later reuse skips the cast.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.simple_spinner_dropdown_item2, parent, false)
            viewHolder = ViewHolder()
            // The dropdown layout's root must itself be a TextView, or this cast throws.
            viewHolder.entry = view as TextView?
            view!!.setTag(viewHolder)
        }
        val tag = view!!.getTag()
        // A recycled view that has no tag is returned with its old text unchanged.
        if (tag != null) {
            val holder = tag as ViewHolder
            holder.entry!!.setText(getItem(position) as String?)
        }
        return view
    }

    private class ViewHolder {
        var entry: TextView? = null
    }
}
