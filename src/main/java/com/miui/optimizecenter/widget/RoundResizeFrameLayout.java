/*
 * Makes a FrameLayout with rounded corners whose height can follow its width. The corner radius
 * and the ratio come from XML. Each draw rebuilds the rounded clip from the current size.
 * Measuring sets the height to width times ratioXY when the ratio is positive; otherwise measuring
 * is left to FrameLayout.
 */
package com.miui.optimizecenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.miui.alterel.R;

public class RoundResizeFrameLayout extends FrameLayout {
    /**
     * The array order sets the TypedArray indices: 0 is the corner radius and 1 is ratioXY.
     */
    private static final int[] styleAttrs = {
            R.attr.roundCornerRadius,
            R.attr.ratioXY
    };

    private Path clipPath;
    private RectF bounds;
    /** Current corner radius values */
    private float[] cornerRadii;
    /** height = width * ratioXY */
    private float ratioXY;

    public RoundResizeFrameLayout(Context context) {
        this(context, null);
    }

    public RoundResizeFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundResizeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clipPath = new Path();
        bounds = new RectF();
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, 0);
        // The radius defaults to 0, which gives square corners.
        final float cornerRadius = a.getDimension(0, 0);
        this.cornerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        // The ratio defaults to -1, which turns the aspect sizing off.
        this.ratioXY = a.getFloat(1, -1);
        a.recycle();

        // Without this flag, onDraw and its clip would not run for this ViewGroup.
        this.setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds and path are reused and rebuilt on every draw, so the clip follows the
        // current size without extra allocations.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioXY <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (ratioXY > 0) {
            // The width follows the parent's spec. For example, width 300 with ratio 0.5 gives
            // height 150. That height is forced with EXACTLY, whatever the parent's height spec
            // was.
            int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int h = (int) (w * ratioXY);
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

}
