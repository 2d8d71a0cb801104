/*
 * A frame layout that clips its drawing to a rounded rectangle and can derive its height from its
 * width by an aspect ratio. Both the radius and the ratio come from styled attributes read once at
 * construction. onMeasure measures normally when the ratio is 0 or less. Otherwise it forces an
 * exact height of width × ratio before the normal FrameLayout measure runs.
 */
package com.miui.optimizecenter.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class RoundResizeFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var cornerRadii = FloatArray(8)
    private var aspectRatio = 0F
    private val clipPath = Path()
    private val clipRect = RectF()
    init {
        readAttrs(context, attrs, defStyleAttr)
    }

    private fun readAttrs(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) {
        val array = context.obtainStyledAttributes(attrs,
            cornerAttrs, defStyle, 0)
        val radius = array.getDimension(0, 0f)
        cornerRadii = floatArrayOf(radius, radius, radius, radius, radius,
            radius, radius, radius)
        // Defaults to −1 when the attribute is absent, which onMeasure treats as no ratio.
        aspectRatio = array.getFloat(1, -1F)
        array.recycle()
        // Lets onDraw run so the clip is applied.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        // This indexed set is the same as clipRect.set(0, 0, width, height).
        clipRect[0F, 0F, width.toFloat()] = height.toFloat()
        clipPath.reset()
        clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW)
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (aspectRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else if (aspectRatio > 0) {
            val width = View.getDefaultSize(
                suggestedMinimumWidth, widthMeasureSpec)
            // For example, width 1080 and ratio 0.5 give height 540. Any fraction is truncated.
            val height = (width * aspectRatio).toInt()
            val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            super.onMeasure(widthMeasureSpec, heightSpec)
        }
    }

    companion object {
        /**
         * Index 0 is the corner radius and index 1 the aspect ratio, matching getDimension(0) and
         * getFloat(1).
         */
        private val cornerAttrs = intArrayOf(2130969727, 2130969707)
    }
}
