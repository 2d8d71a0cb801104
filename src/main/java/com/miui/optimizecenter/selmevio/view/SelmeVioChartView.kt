/*
 * Draws a rounded storage bar whose rubbish_bar and available_bar widths scale with used, rubbish
 * and free sizes against the view's pixel width. setData and onSizeChanged both store their inputs
 * and call updateChart. updateChart animates new widths only once total and width are both
 * nonzero; otherwise it just logs. The ConstraintSet is passed this view in init after inflation
 * and again on each update, and transitions are ended on detach.
 */
package com.miui.optimizecenter.selmevio.view

import android.content.Context
import android.graphics.Outline
import android.transition.TransitionManager
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.miui.optimizecenter.R

class SelmeVioChartView
/**
 * The superclass receives the constructor's context. The init block reads the same context
 * for inflation.
 */
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    // Sizes use the unit of setData's arguments. width is the pixel width from onSizeChanged and
    // is kept as Long, so width times a size is computed in Long.
    private var total: Long = 0
    private var free: Long = 0
    private var rubbish: Long = 0
    private var width: Long = 0
    private val constraintSet = ConstraintSet()
    private val cornerRadius = resources.getDimensionPixelSize(R.dimen.selmevio_chart_corner_radius)
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends any delayed transition that updateChart began on this view.
        TransitionManager.endTransitions(this)
    }

    private fun rubbishWidth(total: Long, rubbish: Long): Int {
        // Integer division truncates, so width 1000, total 100 and rubbish 10 give 100.
        return (this.width * rubbish / total).toInt()
    }

    private fun usedWidth(total: Long, used: Long): Int {
        return (this.width * used / total).toInt()
    }

    private fun updateChart() {
        // Guards the width helpers against division by a zero total and skips work before the
        // first layout.
        if (this.total == 0L || this.width == 0L) {
            Log.d("SelmeVioChartView", "with = " + this.width + ",total = " + this.total)
        } else {
            Log.d("SelmeVioChartView", "total = " + this.total + ",free = " + this.free + ",rubbish = " + this.rubbish)
            TransitionManager.beginDelayedTransition(this)
            // With width 1000, total 100, free 40 and rubbish 10, rubbish_bar gets 1000*50/100 =
            // 500 and available_bar gets 1000*60/100 = 600.
            this.constraintSet.g(R.id.rubbish_bar, this.usedWidth(this.total, this.total - this.free - this.rubbish))
            this.constraintSet.g(R.id.available_bar, this.rubbishWidth(this.total, this.total - this.free))
            this.constraintSet.c(this)
        }
    }

    fun setData(total: Long, free: Long, rubbishSize: Long) {
        // The update and its transition are skipped when all three values repeat.
        if (this.rubbish != rubbishSize || this.free != free || this.total != total) {
            this.rubbish = rubbishSize
            this.free = free
            this.total = total
            updateChart()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.width = w.toLong()
        this.updateChart()
    }

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, this@SelmeVioChartView.getWidth(), this@SelmeVioChartView.getHeight(), this@SelmeVioChartView.cornerRadius)
            }
        }
        // Clips children to the rounded rectangle above, which reads the current width and height
        // each time the outline is requested.
        clipToOutline = true
        LayoutInflater.from(context).inflate(R.layout.layout_selmevio_chart, this)
        this.constraintSet.f(this)
    }

    companion object
}
