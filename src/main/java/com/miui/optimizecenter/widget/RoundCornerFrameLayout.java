/*
 * A FrameLayout that clips its drawing to a rounded rectangle whose four corners share one radius
 * from the roundCornerRadius attribute. The constructor reads the radius and turns drawing on.
 * Each onDraw rebuilds the outline from the current size before clipping.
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

public class RoundCornerFrameLayout extends FrameLayout {
    private Path path = new Path();
    private RectF rect = new RectF();
    /**
     * Eight values, an x and a y radius for each of the four corners, in the layout
     * Path.addRoundRect expects.
     */
    private float[] radii;

    private static final int[] ROUND_CORNER_ATTRS = {
            R.attr.roundCornerRadius
    };

    public RoundCornerFrameLayout(Context context) {
        this(context, null);
    }

    public RoundCornerFrameLayout(Context context,
                                  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerFrameLayout(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
    }

    private void applyAttributes(Context context, AttributeSet attrs,
                                 int defStyleAttr) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ROUND_CORNER_ATTRS, defStyleAttr, 0);

        // A missing attribute gives radius 0, which clips to the plain rectangle.
        float cornerRadius = typedArray.getDimension(0, 0);

        typedArray.recycle();
        radii = new float[]{
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius
        };


        // tell system that we need trigger onDraw
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // update clipPath for children all need clip
        rect.set(0, 0, getWidth(), getHeight());
        // Resetting clears the old outline, so a resized view does not keep its earlier shape.
        path.reset();

        // With equal radii on every corner, the CW direction does not change the clipped area.
        path.addRoundRect(rect, radii, Path.Direction.CW);

        // do clip
        canvas.clipPath(path);

        // No save or restore wraps the clip, so it is still in effect while super.onDraw runs and
        // after this method returns.
        super.onDraw(canvas);
    }
}
