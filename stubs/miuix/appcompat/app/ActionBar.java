// Stand-in for miuix.appcompat.app.ActionBar (the maker's UI library, not served): wraps the androidx
// action bar of the activity; title and home indicator go to it, the expand state and strategy are kept.
package miuix.appcompat.app;

import android.graphics.drawable.Drawable;

import miuix.appcompat.app.strategy.CommonActionBarStrategy;

public class ActionBar {
    private final androidx.appcompat.app.ActionBar delegate;
    private CommonActionBarStrategy strategy;
    private boolean resizable = true;
    private int expandState;
    private int homeIndicatorColor;

    public ActionBar(androidx.appcompat.app.ActionBar delegate) {
        this.delegate = delegate;
    }

    androidx.appcompat.app.ActionBar getDelegate() {
        return delegate;
    }

    /** Sets the action bar strategy. */
    public void y(CommonActionBarStrategy strategy) {
        this.strategy = strategy;
    }

    /** Sets whether the action bar may change its expand state. */
    public void D(boolean resizable) {
        this.resizable = resizable;
    }

    /** Sets the expand state. */
    public void B(int state, boolean animate, boolean force) {
        this.expandState = state;
    }

    /** Shows a view at the end of the action bar. */
    public void a(android.view.View view) {
        delegate.setDisplayShowCustomEnabled(true);
        delegate.setCustomView(view, new androidx.appcompat.app.ActionBar.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL));
    }

    /** Sets the action bar background. */
    public void a(Drawable background) {
        delegate.setBackgroundDrawable(background);
    }

    /** Shows or hides the home (up) button. */
    public void d(boolean showHomeAsUp) {
        delegate.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** Sets the expand state without animation. */
    public void z(int state) {
        this.expandState = state;
    }

    /** Sets the home indicator from a drawable resource. */
    public void E(int resId) {
        delegate.setHomeAsUpIndicator(resId);
    }

    /** Sets the home indicator drawable; null restores the default. */
    public void F(Drawable drawable) {
        delegate.setHomeAsUpIndicator(drawable);
    }

    /** Sets the home indicator colour. */
    public void C(int color) {
        this.homeIndicatorColor = color;
    }

    /** Sets the title from a string resource. */
    public void r(int resId) {
        delegate.setTitle(resId);
    }

    /** Sets the title. */
    public void s(CharSequence title) {
        delegate.setTitle(title);
    }

    /** Sets the title (the readable name the image viewer calls). */
    public void setTitle(CharSequence title) {
        delegate.setTitle(title);
    }
}
