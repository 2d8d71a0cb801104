/*
 * Wraps one drawable in a single-layer LayerDrawable that reports -1, meaning no intrinsic size,
 * for width and height. The host view then sizes it from its bounds instead of from the wrapped
 * drawable.
 */
package com.miui.optimizecenter.information.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class UnsizedLayerDrawable extends LayerDrawable {
    public UnsizedLayerDrawable(Drawable drawable) {
        super(new Drawable[]{drawable});
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }

    @Override
    public int getIntrinsicWidth() {
        return -1;
    }
}
