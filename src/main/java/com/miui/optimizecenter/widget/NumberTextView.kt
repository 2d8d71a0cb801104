/*
 * A text view that draws its own text centred in the canvas. It measures itself from the paint's
 * text width and ascent rather than from TextView layout. Both setNumber overloads set the text
 * and invalidate, so onDraw repaints with the new value.
 */
package com.miui.optimizecenter.widget

import android.content.Context
import android.graphics.Canvas
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

class NumberTextView(context: Context?, attributeSet: AttributeSet?) : TextView(context, attributeSet) {
    /**
     * This is the TextView's own paint, so size and typeface set through TextView apply here.
     */
    private val paint: TextPaint = getPaint()
    fun setNumber(number: Number?) {
        super.setText(number?.toString())
        this.invalidate()
    }

    fun setNumber(text: String?) {
        super.setText(text)
        this.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        paint.setColor(currentTextColor)
        paint.setTextSize(textSize)
        val x = (canvas.width / 2).toFloat()
        val measureText = paint.measureText(text.toString())
        // Baseline = centre − (descent + ascent) / 2. For example, height 100, ascent −30 and
        // descent 10 give 50 + 10 = 60.
        val y = (canvas.height / 2 - (paint.descent() + paint.ascent()) / 2.0f).toInt()
        canvas.drawText(text.toString(), (x - measureText / 2.0f).toInt().toFloat(), y.toFloat(), paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val ceil: Int = Math.ceil(paint.measureText(text.toString()).toDouble()).toInt()
        // The height counts only the ascent and padding, so no room is added below the baseline.
        var measuredHeight = ((-paint.ascent()).toInt() + getCompoundPaddingTop()) + getCompoundPaddingBottom()
        var measuredWidth = (ceil + getCompoundPaddingStart()) + getCompoundPaddingEnd()
        measuredWidth = Math.max(getSuggestedMinimumWidth(), measuredWidth)
        measuredHeight = Math.max(getSuggestedMinimumHeight(), measuredHeight)
        // With no text, the width is only padding. Both sides then take the smaller of width and
        // height, which gives a square.
        if (TextUtils.isEmpty(this.getText())) {
            measuredHeight = measuredHeight.coerceAtMost(measuredWidth)
            measuredWidth = measuredHeight
        }
        setMeasuredDimension(measuredWidth, measuredHeight)
    }
}
