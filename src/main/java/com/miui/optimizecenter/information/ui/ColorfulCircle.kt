/*
 * A custom view that draws a ring, or filled pie slices, split into coloured arcs, one per entry
 * in durations, cycling through colors. The constructor reads stroke width, style and start angle
 * from the colorfulCircle styled attributes. onDraw lays the arcs end to end from startAngle and
 * stretches the last arc to close the full 360 degrees.
 */
package com.miui.optimizecenter.information.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.styleable.StyleableIds
import kotlin.jvm.JvmOverloads

class ColorfulCircle : View {
    private val paint = Paint()

    // 每块区域对应的颜色
    private var colors = intArrayOf(Color.BLACK, Color.RED, Color.BLUE, Color.CYAN)

    /**
     * 每段圆弧的角度
     */
    private var durations = longArrayOf(57, 57, 57, 57, 57)

    /**
     * 中间画笔的宽度
     */
    private val strokeWidth: Float

    /**
     * 画笔的样式
     */
    private val style: Int

    /**
     * 开始绘图的角度
     */
    private val startAngle: Float
    /**
     * onDraw draws nothing while this is false.
     */
    private var ready = false
    private var max = 1L

    @Synchronized
    fun getMax(): Float {
        return max.toFloat()
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    ) {
        paint.isAntiAlias = true
        // 获取自定义属性
        val ta = context.obtainStyledAttributes(attrs, StyleableIds.colorfulCircle)
        // Attribute indices: 0 is stroke width (default 5), 1 is start angle (default 0), and 2 is
        // style (0 gives a stroked ring, 1 filled slices, and any other value draws nothing).
        strokeWidth = ta.getDimension(0, 5f)
        style = ta.getInt(2, 0)!!
        startAngle = ta.getFloat(1, 0f)
        ta.recycle()
    }

    /**
     * Built from the width on the first ready draw, then reused.
     */
    private var oval: RectF? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!ready) {
            return
        }
        // 整个圆环的半径
        val allR = width / 2

        // 圆环线的半径
        val circleR = (allR - strokeWidth / 2).toInt()
        // Insetting the arc by half the stroke keeps the stroke inside the view: width 200 and
        // stroke 5 give allR 100, circleR 97 and an oval from 3 to 197.
        paint.strokeWidth = strokeWidth
        if (oval == null) {
            oval = RectF(
                (allR - circleR).toFloat(),
                (allR - circleR).toFloat(),
                (allR + circleR).toFloat(),
                (allR + circleR).toFloat()
            )
        }
        var temp = 0f
        // With the default five 57s, arcs 0 to 3 take 72 degrees each, so temp reaches 288, and
        // the last arc takes 360 - 288 = 72. The fifth arc reuses colors[0].
        for (i in durations.indices) {
            paint.color = colors[i % colors.size]

            // 最后一段补齐到 360 度，其余每段多画 15 度
            val curr = if (java.lang.Float.compare(i.toFloat(), (durations.size - 1).toFloat()) == 0) (360 - temp) else (durations[i] + 15).toFloat()
            when (style) {
                0 -> {
                    paint.style = Paint.Style.STROKE
                    canvas.drawArc(oval!!, temp + startAngle, curr, false, paint)
                }
                1 -> {
                    paint.style = Paint.Style.FILL_AND_STROKE
                    canvas.drawArc(oval!!, temp + startAngle, curr, true, paint)
                }
                else -> {}
            }
            temp += curr
        }
    }

    companion object
}
