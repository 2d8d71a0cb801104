/*
 * A header that shows a byte count as a scaled number plus a unit label, with an optional scan
 * path and summary. onFinishInflate must run before any setter: it binds the lateinit number, unit
 * and path views and gives the number and unit a font loaded from assets. setFileSize divides by
 * 1000 while the value exceeds 900, at most five times, and swaps the unit string resource at each
 * step. It then formats the number and trims a trailing zero fraction.
 */
package com.miui.optimizecenter.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.miui.optimizecenter.common.FloatTextView

class HeaderFileSize(context: Context?, attributeSet: AttributeSet?) : FrameLayout(context!!, attributeSet) {
    companion object
    private lateinit var numberView: FloatTextView
    private lateinit var unitView: TextView
    private lateinit var scanPathView: TextView
    private var summaryView: TextView? = null

    fun setFileSize(fileSize: Float) {
        // Truncates the fraction toward zero before scaling.
        this.setFileSize(fileSize.toLong())
    }

    fun setFileSize(fileSize: Long) {
        var size = fileSize.toFloat()
        var resId = 2131820729
        // The threshold is 900, not 1000, so 950 bytes shows as 0.95 of the next unit. For
        // example, 1,500,000 becomes 1500 and then 1.5, with the third unit resource.
        if (size > 900.0f) {
            size /= 1000.0f
            resId = 2131821226
        }
        if (size > 900.0f) {
            size /= 1000.0f
            resId = 2131821258
        }
        if (size > 900.0f) {
            size /= 1000.0f
            resId = 2131821071
        }
        if (size > 900.0f) {
            size /= 1000.0f
            resId = 2131821737
        }
        if (size > 900.0f) {
            size /= 1000.0f
            resId = 2131821509
        }
        // Zero and values of 100 or more get no decimals. Every other value gets two, so 1.5
        // prints as 1.50.
        val formatSize = if (size == 0.0f) {
            "%.0f".format(size)
        } else if (size < 1.0f) {
            "%.2f".format(size)
        } else if (size < 10.0f) {
            "%.2f".format(size)
        } else if (size < 100.0f) {
            "%.2f".format(size)
        } else {
            "%.0f".format(size)
        }
        // Checks for both '.' and ',' because String.format uses the default locale's separator.
        // Only an all-zero fraction is removed: 2.00 becomes 2, but 1.50 stays 1.50.
        val length = formatSize.length
        // Drop a trailing ".00" or ".0"
        val trimmedSize = if (length > 3 && (formatSize[length - 3] == '.' || formatSize[length - 3] == ',') && formatSize[length - 2] == '0' && formatSize[length - 1] == '0') {
            formatSize.substring(0, length - 3)
        } else if (length > 2 && (formatSize[length - 2] == '.' || formatSize[length - 2] == ',') && formatSize[length - 1] == '0') {
            formatSize.substring(0, length - 2)
        } else {
            formatSize
        }
        this.numberView.setText(trimmedSize)
        this.unitView.setText(resId)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The font is loaded from assets on every inflate of this view.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/Mitype-DemiBold.otf")
        this.numberView = findViewById<FloatTextView>(2131362423)
        this.unitView = findViewById<TextView>(2131362728)
        this.scanPathView = findViewById<TextView>(2131362619)
        this.numberView.setTypeface(typeface)
        this.unitView.setTypeface(typeface)
        this.summaryView = findViewById<TextView>(2131362617)
    }

    fun setNumberPaddingTop(paddingTop: Int) {
        this.numberView.setPadding(0, paddingTop, 0, 0)
    }

    fun setNumberTextSize(textSize: Int) {
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so textSize is taken as raw pixels.
        this.numberView.setTextSize(0, textSize.toFloat())
    }

    fun setScanPath(path: String?) {
        // The path is the only format argument of that string resource.
        this.scanPathView.setText(resources.getString(2131821165, *arrayOf<Any?>(path)))
    }

    fun setSummary(txt: String?) {
        val textView = this.summaryView
        if (textView != null) {
            // The summary is made visible on the first call and is not hidden again here. If the
            // layout has no such view, the call does nothing.
            textView.visibility = View.VISIBLE
            textView.setText(txt)
        }
    }
}
