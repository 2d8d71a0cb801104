/*
 * Spinner adapter that lists clean-size labels. The attribute-set constructor formats them from
 * CleanSize.utils.sizeValues, and the other constructor takes them as given. getCount, getItem and
 * getDropDownView all read the same sizeArray and bypass ArrayAdapter's own list. Dropdown rows
 * reuse recycled views through a ViewHolder kept in the view tag.
 */
package com.miui.optimizecenter.appcleaner.dropdown

import settings.CleanSize
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.miui.optimizecenter.R

class AlertSizeDropDownAdapter : ArrayAdapter<Any> {
  private var sizeArray: Array<String?>? = null
  private lateinit var layoutInflater: LayoutInflater

  constructor(context: Context, attrs: AttributeSet?) : super(
          context, R.layout.cleanup_item_dropdown, android.R.id.text1
  ) {
    layoutInflater = LayoutInflater.from(context)
    sizeArray = CleanSize.utils.formatSizes(CleanSize.utils.sizeValues)
  }

  constructor(context: Context, data: Array<String>?) : super(
          context, R.layout.cleanup_item_dropdown, android.R.id.text1
  ) {
    layoutInflater = LayoutInflater.from(context)
    // The caller's array backs the adapter directly. A null array yields an empty list through
    // getCount.
    sizeArray = data as Array<String?>?
  }

  override fun getCount(): Int {
    return if (sizeArray == null) {
      0
    } else sizeArray!!.size
  }

  override fun getDropDownView(
          position: Int,
          convertView: View?,
          parent: ViewGroup
  ): View {
    var convertView = convertView
    var holder: ViewHolder
    if (convertView == null) {
      convertView = layoutInflater.inflate(R.layout.cleanup_spinner_item, parent, false)
      holder = ViewHolder()
      holder.entry = convertView as TextView?
      convertView.tag = holder
    }
    // The holder is read back from the tag for new and recycled views alike. A recycled view with
    // no tag is returned with its old text.
    val `object` = convertView!!.tag
    if (`object` != null) {
      holder = `object` as ViewHolder
      holder.entry!!.text = getItem(position) as String?
    }
    return convertView
  }

  override fun getItem(position: Int): Any? {
    // With a null array getCount reports 0, so a position is only valid while sizeArray is set.
    return sizeArray!![position]
  }

  override fun getItemId(position: Int): Long {
    return position.toLong()
  }

  private class ViewHolder {
    var entry: TextView? = null
  }
}
