/*
 * Frame layout that can force its height to a fixed multiple of its width. The multiple is read
 * once from a single styled attribute in the constructor and applied in onMeasure.
 */
package com.miui.optimizecenter.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.FrameLayout

class ResizeFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    FrameLayout(context, attrs, defStyle) {
    private val styleableIds = intArrayOf(2130969707)
    private val aspectRatio: Float

    init {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, this.styleableIds, defStyle, 0)
        // Defaults to -1 when the attribute is absent, which selects ordinary measuring.
        this.aspectRatio = typedArray.getFloat(0, -1.0f)
        typedArray.recycle()
    }

    // A ratio of zero or less keeps normal measuring; a positive one makes the height width * ratio.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (this.aspectRatio <= 0.0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else if (this.aspectRatio > 0.0f) {
            // The width spec passes through unchanged. For example, a width of 401 with a ratio of
            // 0.5 gives an exact height of 200, because the product is truncated.
            super.onMeasure(
                widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    (getDefaultSize(
                        suggestedMinimumWidth,
                        widthMeasureSpec
                    ) * this.aspectRatio).toInt(), MeasureSpec.EXACTLY
                )
            )
        }
    }

    companion object
}
