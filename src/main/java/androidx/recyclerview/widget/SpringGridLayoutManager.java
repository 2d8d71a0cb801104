package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import miuix.appcompat.internal.app.widget.ActionBarOverlayLayout;

/**
 * A {@link GridLayoutManager} that keeps laying out children under the content insets of an
 * {@link ActionBarOverlayLayout}.
 */
public class SpringGridLayoutManager extends GridLayoutManager {
    private final LinearLayoutManager.LayoutChunkResult mAnchorInfo;
    private int mBottomInset;
    private ActionBarOverlayLayout mActionBarOverlay;
    private boolean mTopFixed;
    private boolean mBottomFixed;
    private int mTopInset;

    public SpringGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mTopFixed = false;
        mBottomFixed = false;
        mTopInset = 0;
        mBottomInset = 0;
        mAnchorInfo = new LinearLayoutManager.LayoutChunkResult();
    }

    private void recycleForScroll(RecyclerView.Recycler recycler, LinearLayoutManager.LayoutState layoutState) {
        // When layoutState.m is set, the fill loop ignores remaining space and nothing is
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
     * Walks a half-open range from high index to low, never visiting residual. startIndex 0 and
     * residual 3 visit 2,1,0, while startIndex 5 and residual 2 visit 5,4,3.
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
    private void recycleStartOverflow(RecyclerView.Recycler recycler, int scrollingOffset, int noRecycleSpace) {
        final int childCount = T();
        if (scrollingOffset < 0) {
            return;
        }

        // The limit is pushed out by mBottomInset, so children under the bottom inset stay
        // attached. With u.h() at 1000, offset 40, no-recycle 0 and inset 100, the cut is at 1060.
        int limit = u.h() - scrollingOffset + noRecycleSpace;
        // The first child in scan order that crosses the limit stops the scan, and only the
        // children scanned before it are recycled.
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
    private void recycleEndOverflow(RecyclerView.Recycler recycler, int scrollingOffset, int noRecycleSpace) {
        if (scrollingOffset < 0) {
            return;
        }
        // Pulled back by mTopInset, so children under the top inset are kept. Offset 300,
        // no-recycle 0 and inset 80 give a cut at 220.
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
        // Negative leftover space is folded into the scrolling offset before recycling, the same
        // way the loop does after each chunk.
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

        // Filling goes on until remaining space falls to minus the inset, so an extra inset's
        // worth of children sits under the bar. With a 120 top inset and 500 free, chunks are
        // added until -120 or less remains.
        int end = 0;
        // Top inset when x differs from laying toward the start, bottom inset otherwise.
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
        // The result can exceed the starting available space by up to the inset used as the end
        // threshold.
        return start - layoutState.c;
    }
}
