/*
 * Holds a BlurDrawable so that running this Runnable, for example after posting it, makes the
 * drawable redraw through invalidateSelf.
 */
package com.miui.blur.sdk.drawable;

class InvalidateRunnable implements Runnable {

    final BlurDrawable drawable;

    InvalidateRunnable(BlurDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void run() {
        drawable.invalidateSelf();
    }
}
