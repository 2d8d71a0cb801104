package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import miuix.appcompat.internal.app.widget.ActionBarOverlayLayout;

/**
 * A {@link LinearLayoutManager} that keeps laying out children under the content insets of an
 * {@link ActionBarOverlayLayout}.
 */
public class SpringLinearLayoutManager extends LinearLayoutManager {
    private final LinearLayoutManager.LayoutChunkResult mAnchorInfo;
    private int mBottomInset;
    private ActionBarOverlayLayout mActionBarOverlay;
    private boolean mTopFixed;
    private boolean mBottomFixed;
    private int mTopInset;

    public SpringLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mTopFixed = false;
        mBottomFixed = false;
        mTopInset = 0;
        mBottomInset = 0;
        mAnchorInfo = new LinearLayoutManager.LayoutChunkResult();
    }

    private void recycleForScroll(RecyclerView.Recycler recycler,
                                                LinearLayoutManager.LayoutState layoutState) {
        // While layoutState.m is set, the fill loop ignores remaining space and no child is
        // recycled.
        if (!layoutState.a || layoutState.m) {
            return;
        }
        final int scrollingOffset = layoutState.g;
        final int noRecycleSpace = layoutState.i;
        if (layoutState.f == LinearLayoutManager.LayoutState.LAYOUT_START) {
            recycleStartOverflow(recycler, scrollingOffset, noRecycleSpace);
        } else {
            recycleEndOverflow(recycler, scrollingOffset, noRecycleSpace);
        }
    }

    /**
     * Visits a half-open range from high to low and never touches residual. For example, (0, 3)
     * visits 2,1,0 and (5, 2) visits 5,4,3.
     */
    private void recycleRange(RecyclerView.Recycler recycler, int startIndex, int residual) {
        if (startIndex == residual) {
            return;
        }
        if (residual > startIndex) {
            for (int i = residual - 1; i >= startIndex; i--) {
                w1(i, recycler);
            }
        } else {
            for (int i = startIndex; i > residual; i--) {
                w1(i, recycler);
            }
        }
    }

    /**
     * Helper method to compute the first pos that has to be removed in case of scrolling towards the beginning of the list.
     */
    private void recycleStartOverflow(RecyclerView.Recycler recycler,
                                                    int scrollingOffset, int noRecycleSpace) {
        final int childCount = T();
        if (scrollingOffset < 0) {
            return;
        }

        // The limit is shifted by mBottomInset to keep children behind the bottom inset attached.
        // With u.h() 1000, offset 40, no-recycle 0 and inset 100, the cut is 1060.
        final int limit = u.h() - scrollingOffset + noRecycleSpace;
        // The scan stops at the first child crossing the limit, and only children scanned before
        // it are recycled.
        if (x) {
            for (int i = 0; i < childCount; i++) {
                View child = S(i);
                if (u.g(child) < mBottomInset + limit
                        || u.q(child) < mBottomInset + limit) {
                    recycleRange(recycler, 0, i);
                    return;
                }
            }
        } else {
            // first view we care is at the bottom
            for (int i = childCount - 1; i >= 0; i--) {
                View child = S(i);
                if (u.g(child) < mBottomInset + limit
                        || u.q(child) < mBottomInset + limit) {
                    recycleRange(recycler, childCount - 1, i);
                    return;
                }
            }
        }
    }

    /**
     * Helper method to compute the first pos that has to be removed in case of scrolling towards the end of the list.
     */
    private void recycleEndOverflow(RecyclerView.Recycler recycler,
                                                  int scrollingOffset, int noRecycleSpace) {
        if (scrollingOffset < 0) {
            return;
        }
        // The limit is lowered by mTopInset so children behind the top inset survive. Offset 300,
        // no-recycle 0 and inset 80 give 220.
        final int limit = scrollingOffset - noRecycleSpace;
        final int childCount = T();
        if (x) {
            // first view we care is at the bottom
            for (int i = childCount - 1; i >= 0; i--) {
                View child = S(i);
                if (u.d(child) > limit - mTopInset
                        || u.p(child) > limit - mTopInset) {
                    recycleRange(recycler, childCount - 1, i);
                    return;
                }
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                View child = S(i);
                if (u.d(child) > limit - mTopInset
                        || u.p(child) > limit - mTopInset) {
                    recycleRange(recycler, 0, i);
                    return;
                }
            }
        }
    }

    /**
     * Fills the given layout, defined by the layoutState, one chunk at a time until the available
     * space, extended by the action bar overlay's content insets, is used up.
     *
     * @return The actual amount traversed
     */
    @Override
    int d2(RecyclerView.Recycler recycler, LinearLayoutManager.LayoutState layoutState,
                        RecyclerView.State state, boolean stopOnFocusable) {
        final int start = layoutState.c;
        // Negative leftover space is added to the scrolling offset before recycling, matching the
        // step after each chunk in the loop.
        if (layoutState.g != LinearLayoutManager.LayoutState.SCROLLING_OFFSET_NaN) {
            if (layoutState.c < 0) {
                layoutState.g += layoutState.c;
            }
            recycleForScroll(recycler, layoutState);
        }
        int remainingSpace = layoutState.c + layoutState.h;
        LinearLayoutManager.LayoutChunkResult helper = mAnchorInfo;
        // view is changed
        if (!mTopFixed && mActionBarOverlay != null && mActionBarOverlay.Q()
                && mTopInset != mActionBarOverlay.getContentInset().top) {
            mTopInset = mActionBarOverlay.getContentInset().top;
        }
        // view is changed
        if (!mBottomFixed && mActionBarOverlay != null && mActionBarOverlay.Q()
                && mBottomInset != mActionBarOverlay.getContentInset().bottom) {
            mBottomInset = mActionBarOverlay.getContentInset().bottom;
        }

        // The end threshold is minus the inset, so layout continues past the visible edge. A 120
        // inset with 500 free keeps adding chunks until -120 or less remains.
        int end = 0;
        // Uses the top inset when x differs from laying toward the start, and the bottom inset in
        // the other case.
        final boolean layingOutInPrimaryDirection =
                x != (layoutState.f == LinearLayoutManager.LayoutState.LAYOUT_START);
        if (layingOutInPrimaryDirection) {
            end -= mTopInset;
        } else {
            end -= mBottomInset;
        }

        while ((layoutState.m || remainingSpace > end) && layoutState.c(state)) {
            helper.a();
            y2(recycler, state, layoutState, helper);

            if (helper.b) {
                break;
            }

            layoutState.b += helper.a * layoutState.f;
            if (!helper.c || layoutState.l != null || !state.e()) {
                layoutState.c -= helper.a;
                remainingSpace -= helper.a;
            }

            if (layoutState.g != LinearLayoutManager.LayoutState.SCROLLING_OFFSET_NaN) {
                layoutState.g += helper.a;
                if (layoutState.c < 0) {
                    layoutState.g += layoutState.c;
                }
                recycleForScroll(recycler, layoutState);
            }
            if (stopOnFocusable && helper.d) {
                break;
            }
        }
        // Can be larger than the initial available space, by up to the inset.
        return start - layoutState.c;
    }
}
