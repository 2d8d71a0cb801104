package com.miui.optimizecenter.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The number of a size header (the digits before the unit).
 */
public class FloatTextView extends TextView {
    public FloatTextView(Context context) {
        super(context);
    }

    public FloatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
