/*
 * Supplies auto-clean period choices to a spinner, either three defaults from AutoCleanPeriod or
 * an array passed in. The item count and labels come only from that array. Dropdown rows are
 * recycled with a ViewHolder kept in the view tag, and ArrayAdapter builds the collapsed spinner
 * view from text1 in wa_alert_size_spinner_item.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp.dropdown

import settings.AutoCleanPeriod
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class AlertTimeDropDownAdapter : ArrayAdapter<Any> {
    private var timeArray: Array<String?>?
    private lateinit var layoutInflater: LayoutInflater

    // 使用默认的时间选项
    constructor(context: Context, attrs: AttributeSet?) : super(context, R.layout.wa_alert_size_spinner_item, android.R.id.text1) {
        layoutInflater = LayoutInflater.from(context)
        val resources = context.resources
        this.timeArray = arrayOfNulls<String>(3)
        timeArray!![0] = AutoCleanPeriod.DAILY.getDisplayName()
        timeArray!![1] = AutoCleanPeriod.THREE_DAYS.getDisplayName()
        timeArray!![2] = AutoCleanPeriod.SEVEN_DAYS.getDisplayName()
    }

    // 使用传入的数据
    constructor(context: Context, data: Array<String?>?) : super(context, R.layout.wa_alert_size_spinner_item, android.R.id.text1) {
        this.layoutInflater = LayoutInflater.from(context)
        this.timeArray = data
    }

    override fun getCount(): Int {
        if (timeArray == null) {
            return 0
        }
        return timeArray!!.size
    }

    override fun getItem(position: Int): Any? {
        return timeArray!![position]
    }

    /**
     * Ids are just positions, so item 2 has id 2.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // New rows inflate wa_alert_spinner_item, whose root is cast to TextView and stored in a
        // fresh holder on the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.wa_alert_spinner_item, parent, false)
            val viewHolder = ViewHolder()
            val textView = convertView as TextView?
            viewHolder.entry = textView
            convertView.tag = viewHolder
        }

        val viewHolder = convertView!!.tag
        if (viewHolder != null) {
            val entry = (viewHolder as ViewHolder).entry
            entry!!.setText(getItem(position) as String?)
        }

        return convertView
    }

    private class ViewHolder {
        var entry: TextView? = null
    }
}
