/*
 * Abstract RelativeLayout that shows a byte count as a scaled number and a unit label, with an
 * extra summary line. onFinishInflate binds the three child TextViews and sets the number's font.
 * Every setter then uses these views with !!, so it must only be called after inflation.
 * setFileSize divides by 1000 for each step the value stays above 900.
 */
package com.miui.optimizecenter.common

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

/*******************************************************
 * 类描述：文件大小视图控件
 */
abstract class FileSizeView2 : RelativeLayout {   //自定义文件mainsize

    private var mTvNumber: TextView? = null
    private var mTvUnit: TextView? = null
    private var mTvSummary: TextView? = null
    /**
     * Read once in onFinishInflate, so a subclass override must already return a valid asset path
     * when inflation ends.
     */
    open val numberFontPath: String
        get() = "fonts/Mitype-DemiBold.otf"

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object {
        // Decimal step: 1000 bytes make one KB here, not 1024.
        private const val UNIT = 1000L
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mTvNumber = findViewById<View>(R.id.tv_number) as TextView
        if (mTvNumber != null) {
            mTvNumber!!.setTypeface(Typeface.createFromAsset(context.assets, numberFontPath))
        }
        mTvUnit = findViewById<View>(R.id.tv_unit) as TextView
        mTvSummary = findViewById<View>(R.id.tv_summary) as TextView
    }

    /**
     * Trace for 2,000,000: it exceeds 900, giving 2000 KB, then 2 M. "%.2f" gives "2.00", which is
     * trimmed to "2". For 950 bytes the result is "0.95" KB. Values still above 900 P stay in P.
     */
    fun setFileSize(size: Long) {
        var number = size.toFloat()
        // 超过900即进位到下一单位
        var unit = if (number > 900f) {
            number /= UNIT
            R.string.ob_byte_unit_kb
        } else {
            R.string.ob_byte_unit_b
        }
        if (number > 900f) {
            number /= UNIT
            unit = R.string.ob_byte_unit_m
        }
        if (number > 900f) {
            number /= UNIT
            unit = R.string.ob_byte_unit_g
        }
        if (number > 900f) {
            number /= UNIT
            unit = R.string.ob_byte_unit_t
        }
        if (number > 900f) {
            number /= UNIT
            unit = R.string.ob_byte_unit_p
        }
        val numberString: String
        // Zero and values of 100 or more print with no decimals, and everything else prints with
        // two.
        if (number == 0f) {
            numberString = String.format("%.0f", number)
        } else if (number < 1f) {
            numberString = String.format("%.2f", number)
        } else if (number < 10f) {
            numberString = String.format("%.2f", number)
        } else if (number < 100f) {
            numberString = String.format("%.2f", number)
        } else {
            numberString = String.format("%.0f", number)
        }
        var result = numberString

        val lenght = result.length
        // String.format uses the default locale, so the separator may be a comma. The length
        // checks keep the indexes in range.
        if (lenght > 3 && (result[lenght - 3] == '.' || result[lenght - 3] == ',') && result[lenght - 2] == '0' && result[lenght - 1] == '0') {
            // 小数点后两位都为0
            result = result.substring(0, lenght - 3)
        } else if (lenght > 2 && (result[lenght - 2] == '.' || result[lenght - 2] == ',') && result[lenght - 1] == '0') {
            // 小数点后一位为0
            result = result.substring(0, lenght - 2)
        }
        mTvNumber!!.text = result
        mTvUnit!!.setText(unit)
    }

    fun setMainColor(color: Int) {
        // The argument is a color resource id, resolved here, not an ARGB value.
        val appColor = context.resources.getColor(color)
        mTvNumber!!.setTextColor(appColor)
        mTvUnit!!.setTextColor(appColor)
    }

    fun setNumberMarginTop(size: Int) {
        val params = mTvNumber!!.layoutParams as RelativeLayout.LayoutParams
        // The argument is a dimension resource id, and its pixel value is truncated to an int.
        params.topMargin = context.resources.getDimension(size).toInt()
        mTvNumber!!.layoutParams = params
    }

    fun setNumberTextSize(size: Int) {
        // The size is taken as raw pixels.
        mTvNumber!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }

    fun setSummaryText(text: String?) {
        mTvSummary!!.text = text
    }
}
