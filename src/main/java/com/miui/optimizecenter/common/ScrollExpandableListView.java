/*
 * An expandable list view that can act as a nested-scrolling child: each NestedScrollingChild
 * method forwards unchanged to one NestedScrollingChildHelper bound to this view. The helper is
 * built lazily on first use, so every call shares one instance and its state, such as the enabled
 * flag and the current parent. Scroll and fling dispatches only reach a parent after
 * startNestedScroll has found one, and stopNestedScroll ends that link.
 */
package com.miui.optimizecenter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class ScrollExpandableListView extends ExpandableListView implements NestedScrollingChild {
    /**
     * Null until the first nested-scrolling call, then created once by getScrollingChildHelper.
     */
    private NestedScrollingChildHelper scrollingChildHelper;

    public ScrollExpandableListView(Context context) {
        super(context);
    }

    public ScrollExpandableListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ScrollExpandableListView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Every override must go through here rather than the field, because the field stays null
     * until this first runs; the constructors therefore need no setup.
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

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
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
     * Turning this off through the helper also ends any nested scroll that is in progress.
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
