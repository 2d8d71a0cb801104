/*
 * A FrameLayout that clips its own drawing to a rectangle with one radius on all corners. When
 * given a positive aspect ratio, it also sets its height from its width.
 */
package com.miui.securitycenter.ad.view;

import resources.AttrIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RoundResizeFrameLayout extends FrameLayout {
    /**
     * Order matters: initAttrs reads the radius at index 0 and the ratio at index 1.
     */
    private static final int[] ATTRS = {AttrIds.cornerRadius, AttrIds.aspectRatio};
    private float aspectRatio;
    private Path clipPath;
    private RectF clipRect;
    private float[] radii;

    public RoundResizeFrameLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RoundResizeFrameLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.clipPath = new Path();
        this.clipRect = new RectF();
        initAttrs(context, attributeSet, i);
    }

    private void initAttrs(Context context, AttributeSet attributeSet, int i) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, ATTRS, i, 0);
        float dimension = obtainStyledAttributes.getDimension(0, 0.0f);
        this.radii = new float[]{dimension, dimension, dimension, dimension, dimension, dimension, dimension, dimension};
        // With no aspect ratio attribute the value is -1, which keeps normal measuring.
        this.aspectRatio = obtainStyledAttributes.getFloat(1, -1.0f);
        obtainStyledAttributes.recycle();
        // ViewGroups are marked as not drawing by default, so without this onDraw, and the clip
        // with it, would be skipped.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rect and the path are reused and reset on each draw rather than allocated anew.
        this.clipRect.set(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
        this.clipPath.reset();
        this.clipPath.addRoundRect(this.clipRect, this.radii, Path.Direction.CW);
        canvas.clipPath(this.clipPath);
        super.onDraw(canvas);
    }

    // A negative or zero ratio keeps the normal measuring; a positive one fixes the height to width * ratio.
    @Override
    protected void onMeasure(int i, int i2) {
        float f = this.aspectRatio;
        if (f <= 0.0f) {
            super.onMeasure(i, i2);
        } else if (f > 0.0f) {
            // The width comes from the width spec through getDefaultSize, and the product is
            // truncated: a width of 401 px at ratio 0.5 gives an exact height of 200 px.
            super.onMeasure(i, MeasureSpec.makeMeasureSpec((int) (this.aspectRatio * ((float) View.getDefaultSize(getSuggestedMinimumWidth(), i))), MeasureSpec.EXACTLY));
        }
    }
}
