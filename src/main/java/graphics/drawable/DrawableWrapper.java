/*
 * Forwards drawing, sizing, state, level, tint and other Drawable calls to an inner drawable,
 * while also acting as that drawable's callback. Invalidation and scheduling requests from the
 * inner drawable are re-raised on the wrapper's own callback, so the host view treats the wrapper
 * as the drawable that changed. Most methods use the wrapped drawable without a null check, so one
 * must be set before the wrapper is drawn or measured.
 */
package graphics.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

public abstract class DrawableWrapper extends Drawable implements Drawable.Callback {
    private Drawable wrapped;

    public DrawableWrapper(Drawable drawable) {
        setWrapped(drawable);
    }

    public Drawable getWrapped() {
        return wrapped;
    }

    /**
     * The old drawable's callback is cleared first so it stops invalidating this wrapper once
     * replaced. Null is accepted and simply leaves no delegate.
     */
    public void setWrapped(Drawable wrapped) {
        Drawable old = this.wrapped;
        if (old != null) {
            old.setCallback(null);
        }
        this.wrapped = wrapped;
        if (wrapped != null) {
            wrapped.setCallback(this);
        }
    }

    /**
     * Draws with the wrapped drawable's own bounds, which onBoundsChange keeps equal to the
     * wrapper's bounds.
     */
    @Override
    public void draw(Canvas canvas) {
        wrapped.draw(canvas);
    }

    @Override
    public int getChangingConfigurations() {
        return wrapped.getChangingConfigurations();
    }

    @Override
    public Drawable getCurrent() {
        return wrapped.getCurrent();
    }

    @Override
    public int getIntrinsicHeight() {
        return wrapped.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return wrapped.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        return wrapped.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        return wrapped.getMinimumWidth();
    }

    @Override
    public int getOpacity() {
        return wrapped.getOpacity();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return wrapped.getPadding(padding);
    }

    @Override
    public int[] getState() {
        return wrapped.getState();
    }

    @Override
    public Region getTransparentRegion() {
        return wrapped.getTransparentRegion();
    }

    /**
     * The who argument is ignored: any invalidation from the wrapped drawable becomes an
     * invalidation of this wrapper.
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public boolean isAutoMirrored() {
        return androidx.core.graphics.drawable.DrawableCompat.b(wrapped);
    }

    @Override
    public boolean isStateful() {
        return wrapped.isStateful();
    }

    @Override
    public void jumpToCurrentState() {
        wrapped.jumpToCurrentState();
    }

    /**
     * Drawable.setBounds calls this when the bounds change, so the wrapped drawable follows every
     * resize.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        wrapped.setBounds(bounds);
    }

    /**
     * Returning the wrapped drawable's result tells Drawable.setLevel whether a redraw is needed.
     */
    @Override
    protected boolean onLevelChange(int level) {
        return wrapped.setLevel(level);
    }

    /**
     * Animation frames from the wrapped drawable are scheduled as this wrapper's own, through its
     * callback.
     */
    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(int alpha) {
        wrapped.setAlpha(alpha);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        androidx.core.graphics.drawable.DrawableCompat.setAutoMirrored(wrapped, mirrored);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        wrapped.setChangingConfigurations(configs);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        wrapped.setColorFilter(cf);
    }

    @Override
    public void setDither(boolean dither) {
        wrapped.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        wrapped.setFilterBitmap(filter);
    }

    /**
     * Hotspot and tint calls go through DrawableCompat, which applies them in a way that works
     * across platform versions.
     */
    @Override
    public void setHotspot(float x, float y) {
        androidx.core.graphics.drawable.DrawableCompat.setHotspot(wrapped, x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        androidx.core.graphics.drawable.DrawableCompat.setHotspotBounds(wrapped, left, top, right, bottom);
    }

    /**
     * The returned flag reports whether the wrapped drawable's appearance changed with the new
     * state.
     */
    @Override
    public boolean setState(int[] stateSet) {
        return wrapped.setState(stateSet);
    }

    @Override
    public void setTint(int tintColor) {
        androidx.core.graphics.drawable.DrawableCompat.g(wrapped, tintColor);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        androidx.core.graphics.drawable.DrawableCompat.setTintList(wrapped, tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        androidx.core.graphics.drawable.DrawableCompat.setTintMode(wrapped, tintMode);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || wrapped.setVisible(visible, restart);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        // Removes the runnable through the wrapper's callback, pairing with scheduleDrawable.
        unscheduleSelf(what);
    }
}
