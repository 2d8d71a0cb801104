/*
 * An abstract layout that shows a byte count as a short number plus a unit label, with a summary
 * line, in three child text views found after inflation. The number view gets a typeface from an
 * asset path that subclasses may change. setFileSize scales by 1000 per unit and trims zeros, and
 * the other setters restyle the views. All setters need onFinishInflate to have run, because they
 * use the views with !!.
 */
package com.miui.optimizecenter.common

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

abstract class FileSizeLayout : RelativeLayout {
    companion object {
        /**
         * Decimal step: each unit is 1000 of the previous one, not 1024.
         */
        private const val UNIT: Long = 1000L
    }

    private var mTvNumber: TextView? = null
    private var mTvSummary: TextView? = null
    private var mTvUnit: TextView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    open fun getNumberFontPath(): String {
        return "fonts/Mitype-DemiBold.otf"
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mTvNumber = findViewById<View>(R.id.tv_number) as TextView
        mTvNumber?.let {
            it.typeface = Typeface.createFromAsset(context.assets, getNumberFontPath())
        }
        mTvUnit = findViewById<View>(R.id.tv_unit) as TextView
        mTvSummary = findViewById<View>(R.id.tv_summary) as TextView
    }

    fun setFileSize(size: Long) {
        var unitId: Int
        var sizeShown = size.toFloat()
        // Any value above 900, not 1000, moves up a unit, so 950 bytes shows as 0.95 KB and
        // 1,500,000 bytes becomes 1500 KB, then 1.5 MB.
        unitId = if (sizeShown > 900) {
            sizeShown /= UNIT.toFloat()
            R.string.files_size_kb
        } else {
            R.string.files_size_b
        }
        if (sizeShown > 900) {
            unitId = R.string.files_size_mb
            sizeShown /= UNIT.toFloat()
        }
        if (sizeShown > 900) {
            unitId = R.string.files_size_gb
            sizeShown /= UNIT.toFloat()
        }
        if (sizeShown > 900) {
            unitId = R.string.files_size_tb
            sizeShown /= UNIT.toFloat()
        }
        if (sizeShown > 900) {
            unitId = R.string.files_size_pb
            sizeShown /= UNIT.toFloat()
        }
        var sizeStr: String
        // Zero prints as 0, values under 100 keep two decimals, and anything larger is rounded to
        // a whole number.
        sizeStr = if (sizeShown == 0f) {
            String.format("%.0f", sizeShown)
        } else if (sizeShown < 1) {
            String.format("%.2f", sizeShown)
        } else if (sizeShown < 10) {
            String.format("%.2f", sizeShown)
        } else if (sizeShown < 100) {
            String.format("%.2f", sizeShown)
        } else {
            String.format("%.0f", sizeShown)
        }
        // Drop a trailing ".00" or ".0"
        val strLength = sizeStr.length
        // String.format follows the default locale, hence the comma check. For example, 2.00
        // becomes 2 and 3,00 becomes 3, while 1.50 keeps its zero.
        if (strLength > 3 && (sizeStr[strLength - 3] == '.' || sizeStr[strLength - 3] == ',') && sizeStr[strLength - 2] == '0' && sizeStr[strLength - 1] == '0'
        ) {
            sizeStr = sizeStr.substring(0, strLength - 3)
        } else if (strLength > 2 && (sizeStr[strLength - 2] == '.' || sizeStr[strLength - 2] == ',') && sizeStr[strLength - 1] == '0'
        ) {
            sizeStr = sizeStr.substring(0, strLength - 2)
        }
        mTvNumber!!.text = sizeStr
        mTvUnit!!.setText(unitId)
    }

    fun setMainColor(color: Int) {
        val color = context.resources.getColor(color)
        mTvNumber!!.setTextColor(color)
        mTvUnit!!.setTextColor(color)
    }

    fun setNumberMarginTop(id: Int) {
        val layoutParams = mTvNumber!!.layoutParams as LayoutParams
        // The id is a dimension resource, and its pixel value is truncated to whole pixels.
        layoutParams.topMargin = context.resources.getDimension(id).toInt()
        mTvNumber!!.layoutParams = layoutParams
    }

    /**
     * Unlike the other setters, the id is used directly as a pixel size rather than resolved as a
     * resource.
     */
    fun setNumberTextSize(id: Int) {
        mTvNumber!!.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, id.toFloat()
        )
    }

    fun setSummaryText(summary: String?) {
        mTvSummary!!.text = summary
    }
}
