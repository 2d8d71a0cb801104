/*
 * Draws a circular progress ring as a View. It paints a full background ring and then an arc whose
 * sweep is progress divided by max. In hollow style it can also print the percentage with a
 * smaller bold "%" sign in the centre. The colours, sizes, max, style and percent flag come from
 * XML attributes in the constructor and can be changed later with setters. setProgress clamps the
 * value and asks for a redraw from any thread.
 */
package com.miui.optimizecenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.miui.alterel.R;

import java.text.DecimalFormat;

import ui.res.attrs.Styleable;

/**
 * 带有百分比的圆形进度条
 *
 */

public class RoundProgressBarUnit extends View {

    /**
     * 画笔对象
     */
    private Paint paint;

    /**
     * 圆环的颜色
     */
    private int cricleColor;

    /**
     * 圆环进度的颜色
     */
    private int cricleProgressColor;

    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor;

    /**
     * 中间进度百分比的字符串的字体大小
     */
    private float textSize;

    /**
     * 圆环的宽度
     */
    private float roundWidth;

    /**
     * 最大进度
     */
    private int max;

    /**
     * 当前进度
     */
    private int progress;
    /**
     * 是否显示中间的进度
     */
    private boolean showPercent;

    /**
     * 进度的风格，0 为空心，1 为实心
     */
    private int style;

    /**
     * 进度条起始角度
     */
    private int startAngle = -90;

    private DecimalFormat percentFormat = new DecimalFormat(".#");

    /**
     * Both shorter constructors chain down to the three-argument one, which reads the attributes.
     */
    public RoundProgressBarUnit(Context context) {
        this(context, null);
    }

    public int getCricleColor() {
        return cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    /**
     * max and progress are read and written under the view's lock so that setProgress can run off
     * the UI thread.
     */
    public synchronized int getMax() {
        return max;
    }

    /**
     * 获取进度.需要同步
     *
     */
    public synchronized int getProgress() {
        return progress;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The vertical centre also comes from the width, so the ring sits centred only when the
        // view is square.
        int centre = getWidth() / 2; // 获取圆心的x坐标
        // The radius is measured to the middle of the stroke, so the ring's outer edge touches the
        // view edge. For example, width 100 and roundWidth 10 give centre 50 and radius 45, and
        // the stroke covers 40 to 50 from the centre.
        int radius = (int) (centre - roundWidth / 2); // 圆环的半径
        paint.setColor(cricleColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

        // The paint is shared, so stroke width, colour, size and style are reset before text is
        // drawn, and again before the arc.
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        // Float division is used here. For example, progress 1 of max 1000 gives 0.1. With max 0
        // and progress 0 the result is NaN, which fails both checks and shows "0".
        float finalPercent = (float) progress / max * 100;
        String str;
        // Values above 1 are shown with no decimals, values above 0.09 up to 1 with one decimal
        // (0.1 shows as "0.1"), and anything else as "0".
        if (finalPercent > 1) {
            str = String.format("%.0f", finalPercent);
        } else if (finalPercent > 0.09f) {
            str = String.format("%.1f", finalPercent);
        } else {
            str = "0";
        }
        float textWidth = paint.measureText(str);   // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // top is negative and bottom positive, so subtracting their average from centre puts the
        // baseline where the glyphs sit vertically centred.
        int textPosY = (int) ((metrics.top + metrics.bottom) / 2);

        if (showPercent && style == 0) {
            canvas.drawText(str, centre - textWidth / 2, centre - textPosY, paint); // 画出进度百分比
            // The "%" sign is skipped for "0". Otherwise it starts at the right edge of the
            // number, drawn in its own size and bold face and raised by the margin dimension.
            if (!"0".equals(str)) {
                int percentMarginTop = getResources().getDimensionPixelSize(R.dimen.selmevio_progress_item_percent_mt);
                int percentSize = getResources().getDimensionPixelSize(R.dimen.selmevio_progress_item_percent_unit);
                paint.setTextSize(percentSize);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setColor(getResources().getColor(R.color.selmevio_progress_item_text));
                canvas.drawText("%", centre + textWidth / 2, centre - percentMarginTop, paint);
                // The typeface is reset so that later draws do not keep the bold face.
                paint.setTypeface(null);
            }
        }

        // 圆心的x坐标-圆环的半径
        float x = centre - radius;
        // The oval is the square around the stroke's middle line, so the arc lies on top of the
        // background ring.
        float y = x;
        float w = centre + radius;
        float h = w;
        RectF oval = new RectF(x, y, w, h); // 用于定义的圆弧的形状和大小的界限

        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setColor(cricleProgressColor);  // 设置进度的颜色

        switch (style) {
            case 0: { // 空心
                paint.setStyle(Paint.Style.STROKE);
                // The sweep uses integer math: progress 25 of max 100 gives 90 degrees. Starting
                // from the default -90, the arc begins at the top and runs clockwise.
                canvas.drawArc(oval, startAngle, max == 0 ? 0 : 360 * progress / max, false, paint);  //根据进度画圆弧
                break;
            }
            case 1: { // 实心
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0) {
                    // This draws a filled wedge from the centre. Drawing is skipped at zero
                    // progress, so no empty wedge is drawn.
                    canvas.drawArc(oval, startAngle, 360 * progress / max, true, paint);  //根据进度画圆弧
                }
                break;
            }
        }

    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    /**
     * 设置进度的最大值
     *
     */
    public synchronized void setMax(int max) {
        // Zero is allowed. Changing max neither clamps the stored progress nor redraws the view.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     */
    public synchronized void setProgress(int progress) {
        // The value is clamped to the range 0 to max. For example, -5 becomes 0 and 150 with max
        // 100 becomes 100.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
            // The accessibility text is the clamped number followed by the percent string
            // resource.
            setContentDescription(this.progress + getResources().getString(R.string.cd_percent));
        }
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setStartAngle(int angle) {
        this.startAngle = angle;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public RoundProgressBarUnit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBarUnit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        // The attributes are read by position in the RoundProgressBar styleable. Missing ones fall
        // back to the given defaults: max 100, percent shown, and hollow style 0.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, Styleable.RoundProgressBar);

        // 获取自定义属性
        cricleColor = mTypedArray.getColor(4, 0xFFFF0000);
        cricleProgressColor = mTypedArray.getColor(5, 0xFF00FF00);
        textColor = mTypedArray.getColor(6, 0xFF00FF00);
        textSize = mTypedArray.getDimension(7, 15);
        roundWidth = mTypedArray.getDimension(0, 5);
        max = mTypedArray.getInteger(3, 100);
        showPercent = mTypedArray.getBoolean(2, true);
        style = mTypedArray.getInt(1, 0);

        // The TypedArray must be recycled after every value has been read.
        mTypedArray.recycle();
    }

}
