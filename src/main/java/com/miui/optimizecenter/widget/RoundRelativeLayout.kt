/*
 * A relative layout that clips its drawing to a rounded rectangle, with a fixed radius from a
 * dimension resource. It rounds either all four corners or only the top two. The path is built in
 * onSizeChanged and applied in onDraw. Before the first size change there is no path, so nothing
 * is clipped.
 */
package com.miui.optimizecenter.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout

class RoundRelativeLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val topCornerRadii: FloatArray
    private val allCornerRadii: FloatArray
    private var clipPath: Path? = null
    /**
     * setRoundBottom only flips this flag. The path is rebuilt at the next size change, so a call
     * made after layout shows no effect until the size changes again.
     */
    private var roundBottom = true

    init {
        val cornerRadius = context.resources.getDimension(2131169497)
        allCornerRadii = floatArrayOf(
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius
        )
        // The last four entries are the bottom-right and bottom-left x/y radii. They are zero
        // here, so only the top corners round.
        topCornerRadii = floatArrayOf(
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                0f, 0f, 0f, 0f
        )
        // Makes the layout call onDraw, where the clip is applied.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        clipPath?.apply {
            canvas.clipPath(this)
        }
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        // Creates the path lazily on the first size change. Later changes reuse it after reset.
        if (clipPath == null) {
            clipPath = Path()
        }
        clipPath?.apply {
            reset()
            val rectF = RectF(0f, 0f, w.toFloat(), h.toFloat())
            val cornerRadii = if (roundBottom) {
                allCornerRadii
            } else {
                topCornerRadii
            }
            addRoundRect(rectF, cornerRadii, Path.Direction.CW)
        }
    }

    fun setRoundBottom(round: Boolean) {
        roundBottom = round
    }
}
