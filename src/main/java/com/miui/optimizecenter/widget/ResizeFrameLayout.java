/*
 * A FrameLayout that can force its height to a fixed multiple of its width, using the ratioXY
 * attribute. Without a positive ratio it measures like a plain FrameLayout.
 */
package com.miui.optimizecenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.miui.alterel.R;

public class ResizeFrameLayout extends FrameLayout {
    private int[] attrs = new int[]{R.attr.ratioXY};
    private float ratio;

    public ResizeFrameLayout(Context context) {
        this(context, null);
    }

    public ResizeFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResizeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, this.attrs, defStyleAttr, 0);
        // The default -1, used when the attribute is absent, selects the normal measure path.
        this.ratio = typedArray.getFloat(0, -1.0f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.ratio <= 0.0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (this.ratio > 0.0f) {
            // getDefaultSize takes the width from the spec, or the suggested minimum width when
            // the spec is unspecified. For example, width 1080 with ratio 0.5 gives an exact
            // height of 540, whatever height the parent asked for.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (((float) getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec)) * this.ratio), MeasureSpec.EXACTLY));
        }
    }
}
