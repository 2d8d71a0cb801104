/*
 * Draws a ring, or a pie, split into colored arcs. Each entry in durations gives one arc of its
 * value plus 15 degrees, and the last arc closes the circle. Colors cycle through the colors
 * array. Drawing waits until ready is true. The stroke width, the style and the start angle come
 * from the ColorfulCircle styleable attributes.
 */
package com.miui.optimizecenter.information.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import common.res.values.R;

public class ColorfulCircle extends View {
    private Paint paint = new Paint();
    private int[] colors = new int[]{0xff000000, 0xffff0000, 0xff0000ff, 0xff00ffff};
    /**
     * With five entries of 57, the first four arcs sweep 72 degrees each, which is 288 in total,
     * and the last sweeps 360 - 288 = 72. The fifth arc wraps back to colors[0].
     */
    private long[] durations = new long[]{57, 57, 57, 57, 57};
    private long max = 1;
    RectF bounds;
    private float strokeWidth;
    private int style;
    private float startAngle;
    boolean ready = false;

    public ColorfulCircle(Context context) {
        this(context, null);
    }

    public ColorfulCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorfulCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ColorfulCircle);
        // The styleable indices are 0 for the stroke width (default 5 px), 1 for the start angle
        // and 2 for the style.
        strokeWidth = ta.getDimension(0, 5);
        style = ta.getInt(2, 0);
        startAngle = ta.getFloat(1, 0);
        ta.recycle();

    }

    public synchronized float getMax() {
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until ready is set.
        if (!ready) {
            return;
        }
        float start = 0;
        int cx = getWidth() / 2;
        // Pulling the radius in by half the stroke keeps the stroke inside the view. For example,
        // width 100 and stroke 5 give cx 50, radius 47 and bounds 3 to 97. The vertical center
        // also uses cx, so the bounds assume a square view.
        int radius = (int) (cx - strokeWidth / 2);
        paint.setStrokeWidth(strokeWidth);

        // The bounds are computed on the first ready draw and reused afterwards.
        if (bounds == null) {
            bounds = new RectF(cx - radius, cx - radius, cx + radius, cx + radius);
        }

        long[] sweeps = durations;
        for (int i = 0; i < durations.length; i++) {
            paint.setColor(colors[i % colors.length]);
            float sweep;
            if (i == sweeps.length - 1) {
                sweep = 360f - start;
            } else {
                sweep = sweeps[i] + 15f;
            }
            // Style 0 draws stroked arcs, and style 1 draws filled wedges through the center. Any
            // other style draws nothing, but start still advances.
            switch (style) {
                case 0:
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawArc(bounds, startAngle + start, sweep, false, paint);
                    break;
                case 1:
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    canvas.drawArc(bounds, startAngle + start, sweep, true, paint);
                    break;
                default:
            }
            start += sweep;
        }
    }
}
