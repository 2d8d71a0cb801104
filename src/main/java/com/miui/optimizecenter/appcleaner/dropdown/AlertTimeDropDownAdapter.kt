/*
 * Spinner adapter for auto-clean period labels. The attribute-set constructor fills five labels
 * from AutoCleanPeriod, and the other constructor takes a caller's array as it stands. Count, item
 * lookup and dropdown rows all read timeArray rather than ArrayAdapter's own list. Recycled
 * dropdown views keep their TextView in a ViewHolder stored as the view tag.
 */
package com.miui.optimizecenter.appcleaner.dropdown

import settings.AutoCleanPeriod
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.miui.optimizecenter.R

class AlertTimeDropDownAdapter : ArrayAdapter<Any> {
  private var timeArray: Array<String?>? = null
  private lateinit var layoutInflater: LayoutInflater

  constructor(context: Context, attrs: AttributeSet?) : super(
          context, R.layout.cleanup_item_dropdown, android.R.id.text1
  ) {
    layoutInflater = LayoutInflater.from(context)
    // The order of these five slots is the order shown in the dropdown. It is also the order of
    // the positions that getItemId returns, so reordering them changes which period each index
    // means.
    timeArray = arrayOfNulls(5)
    timeArray!![0] = AutoCleanPeriod.DAILY.label()
    timeArray!![1] = AutoCleanPeriod.THREE_DAYS.label()
    timeArray!![2] = AutoCleanPeriod.SEVEN_DAYS.label()
    timeArray!![3] = AutoCleanPeriod.FIFTH_DAYS.label()
    timeArray!![4] = AutoCleanPeriod.THIRTY_DAYS.label()
  }

  constructor(context: Context, data: Array<String>?) : super(
          context, R.layout.cleanup_item_dropdown, android.R.id.text1
  ) {
    layoutInflater = LayoutInflater.from(context)
    timeArray = data as Array<String?>?
  }

  override fun getCount(): Int {
    if (timeArray == null) {
      return 0
    }
    return timeArray!!.size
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
    // The tag is read for both fresh and recycled views. If a view has no holder tag, its text is
    // left unchanged.
    val `object` = convertView!!.tag
    if (`object` != null) {
      holder = `object` as ViewHolder
      holder.entry!!.text = getItem(position) as String?
    }
    return convertView
  }

  override fun getItem(position: Int): Any? {
    // This is safe only while timeArray is set. When it is null, getCount reports 0.
    return timeArray!![position]
  }

  override fun getItemId(position: Int): Long {
    return position.toLong()
  }

  private class ViewHolder {
    var entry: TextView? = null
  }
}
