/*
 * Frame layout made square by measuring with the width spec used for both dimensions.
 */
package com.miui.optimizecenter.similarimage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GrideFrameLayout extends FrameLayout {

    public GrideFrameLayout(Context context) {
        super(context);
    }

    public GrideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrideFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec means the normal FrameLayout measuring still
        // runs for the children. With an exact width of 200, both the layout and its match-parent
        // children are measured at 200 × 200.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
