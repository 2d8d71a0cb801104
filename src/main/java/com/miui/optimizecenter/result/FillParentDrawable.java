/*
 * Wraps one drawable in a single-layer LayerDrawable that reports -1, meaning no intrinsic size,
 * for width and height, so its size comes from the bounds it is given.
 */
package com.miui.optimizecenter.result;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class FillParentDrawable extends LayerDrawable {

	public FillParentDrawable(Drawable drawble) {
		super(new Drawable[] { drawble });
	}

	@Override
	public int getIntrinsicWidth() {
		return -1;
	}

	@Override
	public int getIntrinsicHeight() {
		return -1;
	}
}
