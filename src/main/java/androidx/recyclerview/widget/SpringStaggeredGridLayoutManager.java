/*
 * Prepares the layout state for a given position in a staggered grid. When W() is false, the two
 * layout limits are pushed outward by the content insets of an ActionBarOverlayLayout. The insets
 * are read just before use and kept in fields. A side marked fixed keeps its last value instead of
 * following the overlay.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

import miuix.appcompat.internal.app.widget.ActionBarOverlayLayout;

public class SpringStaggeredGridLayoutManager extends OriginalStaggeredGridLayoutManager {

    /**
     * When true, mTopInset keeps its current value instead of following the overlay.
     */
    private boolean mTopFixed;
    private boolean mBottomFixed;
    private ActionBarOverlayLayout mActionBarOverlay;
    /**
     * Starts at 0, so without an overlay the limits below get no extra inset.
     */
    private int mTopInset;
    private int mBottomInset;

    public SpringStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mTopFixed = false;
        mBottomFixed = false;
        mTopInset = 0;
        mBottomInset = 0;
    }

    @Override
    protected void Y2(int position, RecyclerView.State state) {
        LayoutState layoutState = u2();
        layoutState.b = 0;
        layoutState.c = position;

        int startOffset = 0;
        int endOffset = 0;
        if (F0()) {
            final int targetPos = state.c();
            if (targetPos != -1) {
                // The u.n() amount goes to the start when A equals targetPos < position, and to
                // the end otherwise. For example, targetPos 5, position 10 and A true give
                // startOffset.
                if (A == targetPos < position) {
                    startOffset = u.n();
                } else {
                    endOffset = u.n();
                }
            }
        }
        if (W()) {
            layoutState.f = u.m() - endOffset;
            layoutState.g = u.i() + startOffset;
        } else {
            // view is changed
            if (!mTopFixed && mActionBarOverlay != null && mActionBarOverlay.Q()
                    && mTopInset != mActionBarOverlay.getContentInset().top) {
                // Updated only when not fixed, an overlay is set, Q() returns true and the value
                // differs.
                mTopInset = mActionBarOverlay.getContentInset().top;
            }
            // view is changed
            if (!mBottomFixed && mActionBarOverlay != null && mActionBarOverlay.Q()
                    && mBottomInset != mActionBarOverlay.getContentInset().bottom) {
                mBottomInset = mActionBarOverlay.getContentInset().bottom;
            }
            // For example, u.h() 1000, startOffset 0 and mBottomInset 120 give g 1120, while
            // mTopInset 80 and endOffset 0 give f -80.
            layoutState.g = u.h() + startOffset + mBottomInset;
            layoutState.f = -endOffset - mTopInset;
        }
        layoutState.h = false;
        layoutState.a = true;
        // True only when both u.k() and u.h() return 0.
        layoutState.i = u.k() == 0
                && u.h() == 0;
    }

}
