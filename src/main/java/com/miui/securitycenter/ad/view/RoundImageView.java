/*
 * An AdImageView whose drawing is clipped to a rectangle with four separately set corner radii
 * read from styled attributes. Its roundEnabled attribute, false by default, also decides
 * isRoundEnabled, and so whether the inherited delayed posting runs.
 */
package com.miui.securitycenter.ad.view;

import resources.StyleableIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RoundImageView extends AdImageView {
    private float[] radii;
    private boolean roundEnabled;

    public RoundImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RoundImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, StyleableIds.roundImageView);
        float dimension = obtainStyledAttributes.getDimension(StyleableIds.roundImageViewTopLeftRadius, 0.0f);
        float dimension2 = obtainStyledAttributes.getDimension(StyleableIds.roundImageViewTopRightRadius, 0.0f);
        float dimension3 = obtainStyledAttributes.getDimension(StyleableIds.roundImageViewBottomRightRadius, 0.0f);
        float dimension4 = obtainStyledAttributes.getDimension(StyleableIds.roundImageViewBottomLeftRadius, 0.0f);
        this.roundEnabled = obtainStyledAttributes.getBoolean(StyleableIds.roundImageViewRoundEnabled, false);
        obtainStyledAttributes.recycle();
        // Path.addRoundRect takes an x and a y radius per corner, in the order top-left,
        // top-right, bottom-right, bottom-left, so each value is repeated; an unset corner stays 0
        // and is square.
        this.radii = new float[]{dimension, dimension, dimension2, dimension2, dimension3, dimension3, dimension4, dimension4};
    }

    @Override
    public boolean isRoundEnabled() {
        return this.roundEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is rebuilt from the current width and height on every draw, so it follows size
        // changes.
        Path path = new Path();
        int width = getWidth();
        int height = getHeight();
        path.addRoundRect(new RectF(0.0f, 0.0f, (float) width, (float) height), this.radii, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
