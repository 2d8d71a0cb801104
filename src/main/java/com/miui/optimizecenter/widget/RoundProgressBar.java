/*
 * A View that draws a ring with a progress arc starting at startAngle. Style 0 draws the arc as an
 * outline with the percentage text in the middle; style 1 draws a filled pie wedge. Colors, sizes,
 * max, text visibility and style come from styled attributes at construction. setProgress clamps
 * the value, records it for accessibility and requests a redraw, and can be called off the UI
 * thread. The centre and radius both come from half the width, so the ring is laid out for a
 * square view.
 */
package com.miui.optimizecenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.miui.alterel.R;

import java.text.DecimalFormat;

import app.resources.attrs.Styleable;

public class RoundProgressBar extends View {
    private int cricleColor;
    private int cricleProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    private int max;
    private int progress;
    private boolean textVisible;
    private Paint paint;
    private int style;
    /**
     * Angles are in Canvas degrees, where 0 is three o'clock and angles grow clockwise. The
     * default -90 starts the arc at twelve o'clock.
     */
    private int startAngle;
    private DecimalFormat decimalFormat;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        startAngle = -90;
        decimalFormat = new DecimalFormat(".#");
        // No default style is passed here, so the defStyle argument only reaches the View
        // superclass.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                Styleable.RoundProgressBar);


        cricleColor = typedArray.getColor(4,
                0xFFFF0000);//圆环颜色
        cricleProgressColor = typedArray.getColor(
                5, 0xFF00FF00);//圆环进度默认色
        textColor = typedArray.getColor(6,
                0xFF00FF00);//中间进度百分比的字符串的颜色
        textSize = typedArray.getDimension(7,
                15.0F);//百分比文字大小
        roundWidth = typedArray
                .getDimension(0, 5.0F);//圆环的宽度
        max = typedArray.getInteger(3, 100);//最大进度

        textVisible = typedArray.getBoolean(
                2, true);//是否显示中间的进度

        style = typedArray.getInt(1, 0);//圆环的样式（实心，空心）

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画外面的圆环
        int centre = getWidth() / 2;
        // Half the stroke width is subtracted so that the stroke, which is centred on the radius,
        // stays inside the view. For example, width 200 and roundWidth 10 give centre 100 and
        // radius 95.
        int radius = (int) (centre - roundWidth / 2);
        paint.setColor(cricleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);

        //画进度百分比
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        float percent = (float) progress / (float) max * 100;//中间的进度百分比，先转换成float之后再进行计算
        float textWidth;
        String percentStr ;
        // Above 1% the percentage is a whole number, and from just above 0.09% up to 1% it has one
        // decimal. Anything lower shows as "0". So 37 of 100 shows "37" and 1 of 1000 shows "0.1".
        // With max 0 and progress 0 the division gives NaN, which fails both tests and also shows
        // "0".
        if (percent > 1.0F) {
            percentStr = String.format("%.0f", percent);
        } else if (percent > 0.09F) {
            percentStr = String.format("%.1f", percent);
        } else {
            percentStr = "0";
        }
        textWidth = paint.measureText(percentStr);//测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        Paint.FontMetrics fm = paint.getFontMetrics();
        // top is negative and bottom positive, so offset is the middle of the font box measured
        // from the baseline. Drawing at centre - offset centres the text vertically.
        int offset = (int) ((fm.top + fm.bottom) / 2);


        // The text is drawn only in style 0. Style 1 never shows it.
        if (textVisible && style == 0) {
            canvas.drawText(percentStr, centre - textWidth / 2, centre - offset, paint); //画出进度百分比
        }

        //画圆弧 ，画圆环的进度
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(cricleProgressColor);  //设置进度的颜色
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限

        switch (style) {
            case 0: {
                paint.setStyle(Paint.Style.STROKE);
                // Integer math truncates the sweep: 37 of 100 gives 13320 / 100 = 133 degrees.
                // useCenter false draws an open arc, and max 0 sweeps nothing.
                canvas.drawArc(oval, startAngle, max == 0 ? 0 : 360 * progress / max, false, paint);  //根据进度画圆弧
                break;
            }
            case 1: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // useCenter true together with fill draws a wedge from the centre. Zero progress
                // draws nothing.
                if (progress != 0)
                    canvas.drawArc(oval, startAngle, 360 * progress / max, true, paint);  //根据进度画圆弧
                break;
            }
        }

    }

    public int getCricleColor() {
        return cricleColor;
    }

    /**
     * This setter and the other style setters below only store the value. It shows at the next
     * redraw.
     */
    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // Zero is accepted, and style 0 then draws no arc.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        // Clamps into 0..max. With max 100, -5 becomes 0 and 150 becomes 100.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
            // The description is the raw progress number followed by the percent string resource,
            // not a percentage of max.
            setContentDescription(this.progress + getResources().getString(R.string.cd_percent));
        }
    }


    public void setStartAngle(int angle) {
        // The new angle shows only at the next draw, since no redraw is requested here.
        this.startAngle = angle;
    }
}
