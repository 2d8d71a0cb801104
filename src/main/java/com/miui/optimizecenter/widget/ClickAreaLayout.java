/*
 * A FrameLayout that turns each click on itself into a performClick on one descendant. The
 * descendant is picked by a resource id read from styled attributes and looked up once inflation
 * finishes.
 */
package com.miui.optimizecenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.attrs.Styleable;

public class ClickAreaLayout extends FrameLayout implements View.OnClickListener {
    private View target;
    private int targetId;

    public ClickAreaLayout(@NonNull Context context) {
        this(context, null);
    }

    public ClickAreaLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickAreaLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.ClickAreaLayout, defStyleAttr, 0);
        // Attribute index 0 holds the target id. The default 0 means no target, so clicks then do
        // nothing.
        targetId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        // The listener is registered through super because this class's own setOnClickListener
        // discards every listener, this one included.
        super.setOnClickListener(this);
    }

    // Clicks on this layout are always forwarded to the target view
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {

    }

    @Override
    public void onClick(View v) {
        // target stays null when no id was given or when no view with that id was found.
        if (target != null) {
            target.performClick();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (targetId != 0) {
            // The lookup has to wait until the children are inflated, so it runs here and not in
            // the constructor.
            target = findViewById(targetId);
        }
    }
}
