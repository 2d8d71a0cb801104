/*
 * A ListView that takes part in nested scrolling by passing every NestedScrollingChild call to one
 * NestedScrollingChildHelper, and that also passes each touch event to AnimationFacade before
 * normal dispatch. The helper holds the nested-scroll state, such as the enabled flag and the
 * current parent, so every delegating method reads and writes the same object.
 */
package com.miui.optimizecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

import com.miui.optimizecenter.ui.AnimationFacade;

public class FolmeListView extends ListView implements NestedScrollingChild {
    private NestedScrollingChildHelper scrollingChildHelper;

    public FolmeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Built on first use and reused after that. Because creation is lazy, a delegating method
     * reached while the superclass constructor is still running still gets a helper instead of a
     * null field.
     */
    private NestedScrollingChildHelper getScrollingChildHelper() {
        if (this.scrollingChildHelper == null) {
            this.scrollingChildHelper = new NestedScrollingChildHelper(this);
        }
        return this.scrollingChildHelper;
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getScrollingChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getScrollingChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * consumed and offsetInWindow are output arrays that the helper fills when a parent takes
     * part; the result is true only if a parent consumed some of dx or dy.
     */
    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // AnimationFacade sees each event before the list's own dispatch, and the value returned still
        // comes only from the superclass.
        AnimationFacade.forwardScrollEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getScrollingChildHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getScrollingChildHelper().isNestedScrollingEnabled();
    }

    /**
     * The enabled flag lives only in the helper; while it is false, startNestedScroll and the
     * dispatch methods return false without reaching any parent.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        getScrollingChildHelper().setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getScrollingChildHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getScrollingChildHelper().stopNestedScroll();
    }
}
