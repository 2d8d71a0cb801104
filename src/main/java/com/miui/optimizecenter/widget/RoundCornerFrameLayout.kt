/*
 * A frame layout that clips its own drawing to a rounded rectangle. The single corner radius comes
 * from a styled attribute and defaults to 0. The radius is read once at construction, and the clip
 * path is rebuilt on each onDraw from the current width and height, so size changes need no extra
 * hook.
 */
package com.miui.optimizecenter.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

class RoundCornerFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var cornerRadii = FloatArray(8)
    private val clipPath = Path()
    private val clipRect = RectF()

    init {
        readAttrs(context, attrs, defStyleAttr)
    }

    private fun readAttrs(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            cornerAttrs,
            defStyle,
            0
        )
        val cornerRadius = typedArray.getDimension(0, 0f)
        typedArray.recycle()
        // The eight entries are the x and y radii of the four corners, in the order
        // Path.addRoundRect expects.
        cornerRadii = floatArrayOf(
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius
        )
        // Without this, a FrameLayout skips onDraw and the clip would never apply.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        clipRect.set(0f, 0f, width.toFloat(), height.toFloat())
        // Resetting drops the previous frame's shape, so the path holds only the current
        // rectangle.
        clipPath.reset()
        clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW)
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
    }

    companion object {
        /**
         * Its only entry is the attribute read by getDimension(0, 0f).
         */
        private val cornerAttrs = intArrayOf(2130969727)
    }
}
