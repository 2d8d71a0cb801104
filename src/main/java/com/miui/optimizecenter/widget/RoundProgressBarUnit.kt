/*
 * Draws a circular progress indicator: a full ring in one colour, then a progress arc or pie wedge
 * over it, and optionally a centred percentage label. Appearance is read once from the
 * RoundProgressBar styled attributes in init and can be changed later through the setters. All
 * drawing happens in onDraw from the current field values. max and progress are guarded by the
 * instance lock, so setProgress can be called from a worker thread, and it schedules the redraw
 * with postInvalidate.
 */
package com.miui.optimizecenter.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.miui.alterel.R
import java.text.DecimalFormat

class RoundProgressBarUnit @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    //画笔对象
    private var paint: Paint? = null
    private lateinit var decimalFormat: DecimalFormat
    //圆环的宽度
    private var roundWidth: Float

    private var max = 0

    private var progress = 0

    private var textColor: Int

    /**
     * Start angle in degrees. Canvas puts 0 at three o'clock and sweeps clockwise, so -90 starts
     * the arc at twelve o'clock.
     */
    private var startAngle: Int = -90//默认顶部位置为起点

    private var textSize: Float

    private var cricleColor: Int

    private var cricleProgressColor: Int

    /**
     * Chooses the arc drawing mode in onDraw (STROKE or FILL_AND_STROKE). The percentage text is
     * drawn only when this is 0.
     */
    private val progressStyle: Int//样式

    private val showPercent: Boolean//是否显示百分比


    init {
        paint = Paint()
        decimalFormat = DecimalFormat(".#")

        // Attributes are read by index within R.styleable.RoundProgressBar. Missing values default
        // to a red ring, green progress and text, text size 15, ring width 5, max 100, percent
        // shown and style 0. The typed array is recycled only after the last read.
        val mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar)
        //获取自定义属性和默认值
        cricleColor = mTypedArray.getColor(4, Color.RED)
        cricleProgressColor = mTypedArray.getColor(5, Color.GREEN)
        textColor = mTypedArray.getColor(6, Color.GREEN)
        textSize = mTypedArray.getDimension(7, 15f)
        roundWidth = mTypedArray.getDimension(0, 5f)
        max = mTypedArray.getInteger(3, 100)
        showPercent = mTypedArray.getBoolean(2, true)
        progressStyle = mTypedArray.getInt(1, 0)
        mTypedArray.recycle()
    }

    fun getCricleColor(): Int {
        return cricleColor
    }

    fun setCricleColor(cricleColor: Int) {
        this.cricleColor = cricleColor
    }

    fun getCricleProgressColor(): Int {
        return cricleProgressColor
    }

    fun setCricleProgressColor(cricleProgressColor: Int) {
        this.cricleProgressColor = cricleProgressColor
    }

    fun getTextColor(): Int {
        return textColor
    }

    fun setTextColor(textColor: Int) {
        this.textColor = textColor
    }

    fun getTextSize(): Float {
        return textSize
    }

    fun setTextSize(textSize: Float) {
        this.textSize = textSize
    }

    fun getRoundWidth(): Float {
        return roundWidth
    }

    fun setRoundWidth(roundWidth: Float) {
        this.roundWidth = roundWidth
    }

    fun setStartAngle(startAngle: Int) {
        this.startAngle = startAngle
    }

    @Synchronized
    fun setMax(max: Int) {
        require(max >= 0) { "max not less than 0" }
        this.max = max
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        /**
         * 画最外层的大圆环
         */
        val centre = width / 2 //获取圆心的x坐标
        // The stroke is centred on the radius, so subtracting half the width keeps the ring inside
        // the view. Width 200 and roundWidth 10 give centre 100 and radius 95, so the ring spans
        // 90 to 100 from the centre. width/2 serves as both the x and y of the centre.
        val radius = (centre.toFloat() - roundWidth / 2).toInt() //圆环的半径
        paint!!.color = cricleColor //设置圆环的颜色
        paint!!.style = Paint.Style.STROKE //设置空心
        paint!!.strokeWidth = roundWidth //设置圆环的宽度
        paint!!.isAntiAlias = true  //消除锯齿
        canvas.drawCircle(centre.toFloat(), centre.toFloat(), radius.toFloat(), paint!!) //画出圆环


        /**
         * 画进度百分比
         */
        paint!!.strokeWidth = 0f
        paint!!.color = textColor
        paint!!.textSize = textSize
        paint!!.style = Paint.Style.FILL
        // When max is 0, setProgress clamps progress to 0, so this becomes 0/0. That NaN fails
        // both comparisons below and shows "0".
        val percent = progress.toFloat() / max.toFloat() * 100
        // Above 1 percent shows a whole number, between 0.09 and 1 shows one decimal, and anything
        // else shows "0". So 50 gives "50", 0.5 gives "0.5", 0.05 gives "0", and exactly 1 gives
        // "1.0".
        val percentStr = when {
            percent > 1 -> String.format("%.0f", percent)
            percent > 0.09f -> String.format("%.1f", percent)
            else -> "0"
        }
        val textWidth = paint!!.measureText(percentStr)   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        val fontMetrics = paint!!.fontMetrics  //获取文字的边距
        // top is negative and bottom positive, so subtracting their mean centres the glyphs
        // vertically. For example, top -40 and bottom 10 put the baseline 15 px below the centre.
        val y = centre - ((fontMetrics.top + fontMetrics.bottom) / 2).toInt()
        if (showPercent) {
            if (progressStyle == 0) {
                canvas.drawText(percentStr, centre - textWidth / 2, y.toFloat(), paint!!) //画出进度百分比
                // No percent sign follows a "0" label. Otherwise it is drawn in a smaller bold
                // font just right of the number, with its baseline raised by a dimension resource.
                // The typeface is then reset so later text uses the default.
                if ("0" != percentStr) {
                    val mtTop: Int = resources.getDimensionPixelSize(R.dimen.selmevio_progress_item_percent_mt)
                    val txtSize: Int = resources.getDimensionPixelSize(R.dimen.selmevio_progress_item_percent_unit)
                    paint!!.textSize = txtSize.toFloat()
                    paint!!.typeface = Typeface.DEFAULT_BOLD
                    paint!!.color = resources.getColor(R.color.selmevio_progress_item_text)
                    canvas.drawText("%", centre + textWidth / 2, (centre - mtTop).toFloat(), paint!!)
                    paint!!.typeface = null
                }
            }
        }


        /**
         * 画圆弧 ，画圆环的进度
         */
        //设置进度是实心还是空心
        paint!!.strokeWidth = roundWidth //设置圆环的宽度
        paint!!.color = cricleProgressColor  //设置进度的颜色
        // Uses the same centre and radius as the ring, so the progress arc lies exactly over it.
        val oval = RectF(
                (centre - radius).toFloat(), (centre - radius).toFloat(),
                (centre + radius).toFloat(), (centre + radius).toFloat()
        )  //用于定义的圆弧的形状和大小的界限

        when (progressStyle) {
            STROKE -> {
                paint!!.style = Paint.Style.STROKE
                // The sweep uses integer math, so progress 25 of max 100 gives 90 degrees. When
                // max is 0 the sweep is 0 instead of dividing by zero.
                canvas.drawArc(oval, startAngle.toFloat(), (if (max == 0) 0 else 360 * progress / max).toFloat(), false, paint!!)
            }

            FILL_AND_STROKE -> {
                paint!!.style = Paint.Style.FILL_AND_STROKE
                if (progress != 0)
                    // useCenter true draws a pie wedge from the centre, and nothing is drawn while
                    // progress is 0.
                    canvas.drawArc(oval, startAngle.toFloat(), (if (max == 0) 0 else 360 * progress / max).toFloat(), true, paint!!)
            }
        }
    }

    @Synchronized
    fun getMax(): Int {
        return max
    }

    @Synchronized
    fun getProgress(): Int {
        return progress
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    @Synchronized
    fun setProgress(progress: Int) {
        // Clamps the value into 0..max before storing it. With max 100, -5 becomes 0 and 130
        // becomes 100.
        var progress = progress
        if (progress < 0) {
            progress = 0
        }
        if (progress > max) {
            progress = max
        }
        if (progress <= max) {
            this.progress = progress
            // postInvalidate queues the redraw on the UI thread, which is why this may be called
            // from another thread. The content description lets accessibility services announce
            // the value followed by the cd_percent string.
            postInvalidate()
            setContentDescription(this.progress.toString() + resources.getString(R.string.cd_percent))
        }

    }

    companion object {
        /**
         * Values for progressStyle. Any other value draws no progress arc at all.
         */
        private const val STROKE = 0
        private const val FILL_AND_STROKE = 1
    }
}
