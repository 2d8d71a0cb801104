/*
 * Image view that is always square, with its height set equal to the width its parent offers.
 */
package com.miui.optimizecenter.similarimage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class GridImageView extends ImageView {

    public GridImageView(Context context) {
        super(context, null);
    }

    public GridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the height spec and both spec modes, and takes only the width size: a 300-pixel
        // width gives 300 × 300.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = width;
        this.setMeasuredDimension(width, height);
    }
}
