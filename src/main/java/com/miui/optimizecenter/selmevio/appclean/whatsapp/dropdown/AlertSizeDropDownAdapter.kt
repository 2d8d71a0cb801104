/*
 * Supplies size choices to a spinner, either three default labels taken from CleanSize or an array
 * passed in by the caller. getCount and getItem read only that array. getDropDownView fills
 * recycled rows through a ViewHolder stored in each row's tag, while the collapsed view is left to
 * ArrayAdapter using the layout given to super.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp.dropdown

import settings.CleanSize
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class AlertSizeDropDownAdapter : ArrayAdapter<Any> {
    private var sizeArray: Array<String?>?
    private lateinit var layoutInflater: LayoutInflater

    // 使用默认的大小选项
    constructor(context: Context, attrs: AttributeSet?) : super(context, R.layout.wa_alert_size_spinner_item, android.R.id.text1) {
        layoutInflater = LayoutInflater.from(context)
        val resources = context.resources
        this.sizeArray = arrayOfNulls<String>(3)
        sizeArray!![0] = CleanSize.M200.getDisplayName()

        sizeArray!![1] = CleanSize.M500.getDisplayName()
        sizeArray!![2] = CleanSize.M1000.getDisplayName()
    }

    // 使用传入的数据
    constructor(context: Context, data: Array<String?>?) : super(context, R.layout.wa_alert_size_spinner_item, android.R.id.text1) {
        this.layoutInflater = LayoutInflater.from(context)
        this.sizeArray = data
    }

    /**
     * A null array yields an empty spinner rather than a crash.
     */
    override fun getCount(): Int {
        if (sizeArray == null) {
            return 0
        }
        return sizeArray!!.size
    }

    override fun getItem(position: Int): Any? {
        return sizeArray!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // The root of wa_alert_spinner_item must itself be a TextView, because it is cast and kept
        // as the holder's entry.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.wa_alert_spinner_item, parent, false)
            val viewHolder = ViewHolder()
            val textView = convertView as TextView?
            viewHolder.entry = textView
            convertView.tag = viewHolder
        }

        // A recycled view reuses its tagged holder, so only the text is rebound.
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
