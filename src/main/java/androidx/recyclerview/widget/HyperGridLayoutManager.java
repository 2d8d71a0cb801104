/*
 * Computes a grid spec (span count, item width and spacing) from the content width during
 * measuring, then places each child from that spec. h1 rebuilds mSpec when the width changes or no
 * spec exists yet. It picks the calculator from mKeepSpec and mSpecType, then clamps the result.
 * H0 places each child by horizontal gravity and by the spans before it in its row. t sets each
 * child's width and bottom spacing from the same spec. H0 and t do nothing until h1 has produced a
 * spec.
 */
package androidx.recyclerview.widget;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class HyperGridLayoutManager extends GridLayoutManager {
    /**
     * Null until the first h1; on each width change the old spec is released and replaced.
     */
    private gridspec.GridSpec mSpec;
    /**
     * Content width the current mSpec was computed for; a different width triggers recomputation
     * in h1.
     */
    private int mLastWidth;
    private int mGravity;
    /**
     * Chooses the calculator in h1: 1 is SpreadSpec, 2 is FillSpec, 4 is ScaleSpec with
     * mFixedSize, and any other value is DefaultSpec.
     */
    private int mSpecType;
    private int mSpanGap;
    private boolean mIncludeLastDivider;
    private float mBottomSpacing;
    private float mMinSpan;
    private float mSpreadSpacing;
    private float mScaleRatio;
    private int mFixedSize;
    /**
     * When set and a spec already exists, h1 keeps the previous span count and spacing and ignores
     * mSpecType.
     */
    private boolean mKeepSpec;
    private float mFillSpan;
    private float mFillSpacing;
    private float mFillGap;

    private void releaseSpec(gridspec.GridSpec specItem) {
        if (specItem != null) {
            specItem.release();
        }
    }

    @Override
    public void H0(View child, int left, int top, int right, int bottom) {
        // Without a spec, super.H0 is not called, so the child is not laid out at all.
        if (mSpec == null) {
            return;
        }
        int spanCount = mSpec.spanCount;
        if (spanCount <= 0) return;
        int position = b.e0(child);
        int spanIndex = O.c(position, e3());
        int spanSize = O.f(position);
        int absoluteGravity = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        // One column stride. With itemWidth 100, spacing 10 and 3 spans, itemSize is 110 and
        // groupWidth is 320, with no trailing spacing. Centered in a content width of 400, the row
        // starts 40 past the start padding.
        float itemSize = mSpec.itemWidth + mSpec.spacing;
        float groupWidth = itemSize * spanCount - mSpec.spacing;
        float paddingStart = getPaddingStart();
        // Shift the row start by the horizontal gravity, then by the spans before this item
        if (absoluteGravity == Gravity.CENTER_HORIZONTAL) {
            paddingStart = (getContentWidth() - groupWidth) / 2 + getPaddingStart();
        } else if (absoluteGravity == Gravity.RIGHT) {
            paddingStart = getContentWidth() - groupWidth + getPaddingStart();
        }
        // Adds one stride per span for each earlier item in the row, read as consecutive
        // positions. With spanIndex 2 and two single-span items before it, the start moves by 220.
        for (int i = 0; i < spanIndex; i++) {
            int itemSpanSize = O.f(position - spanIndex + i);
            paddingStart += itemSize * itemSpanSize;
        }
        boolean rtl = w2();
        int viewWidth = v0();
        int itemLeft = Math.round(paddingStart);
        // A child covering spanSize spans drops one trailing spacing, so 2 spans give 210 in the
        // example above.
        int itemRight = Math.round(paddingStart + (itemSize * spanSize - mSpec.spacing));

        // For rtl, both edges are mirrored against v0().
        super.H0(child, rtl ? viewWidth - itemRight : itemLeft, top,
                rtl ? viewWidth - itemLeft : itemRight, bottom);
    }

    @Override
    public void h1(RecyclerView.Recycler recycler,
                                 RecyclerView.State state, int widthSpec, int heightSpec) {
        super.h1(recycler, state, widthSpec, heightSpec);
        // Recompute the grid spec whenever the available width changes
        if (mLastWidth != getContentWidth() || mSpec == null) {
            mLastWidth = getContentWidth();
            if (mKeepSpec && mSpec != null) {
                releaseSpec(mSpec);
                mSpec = spancalc.ScaleSpec.calculate(mLastWidth, mSpec.spanCount, mSpec.spacing);
            } else if (mSpecType == 1) {
                releaseSpec(mSpec);
                mSpec = spancalc.SpreadSpec.calculate(mLastWidth, mMinSpan, mSpreadSpacing,
                        mScaleRatio, i0());
            } else if (mSpecType == 2) {
                releaseSpec(mSpec);
                mSpec = spancalc.FillSpec.calculate(mLastWidth, mFillSpan,
                        mFillGap, mFillSpacing, mSpanGap);
            } else if (mSpecType == 4) {
                releaseSpec(mSpec);
                mSpec = spancalc.ScaleSpec.calculate(mLastWidth, mFixedSize, mMinSpan);
            } else {
                releaseSpec(mSpec);
                mSpec = spancalc.DefaultSpec.calculate(mLastWidth, mMinSpan, mSpreadSpacing, mScaleRatio, mSpanGap);
            }
            // Clamped so that m3 never receives a span count below 1 and later width formulas
            // never use negative sizes.
            mSpec.spanCount = Math.max(1, mSpec.spanCount);
            mSpec.itemWidth = Math.max(0, mSpec.itemWidth);
            mSpec.spacing = Math.max(0, mSpec.spacing);
            m3(mSpec.spanCount);
        }
    }

    protected int getContentWidth() {
        // Uses the measured width of b when it is set, and v0() otherwise.
        return (b == null ? v0() : b.getMeasuredWidth())
                - getPaddingStart() - getPaddingEnd();
    }

    @Override
    public void t(View child, Rect outRect) {
        if (b == null || mSpec == null) return;
        final int vhPos = b.e0(child);
        final int spanGroupIndex = O.b(vhPos, e3());
        final Rect cRect = b.l0(child);
        // The last row gets no bottom spacing unless requested
        if (mIncludeLastDivider || spanGroupIndex != O.b(i0() - 1, e3())) {
            cRect.bottom = Math.round(mBottomSpacing);
        } else {
            cRect.bottom = 0;
        }
        int spanSize = O.f(vhPos);
        final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        // Same width formula as H0, so the width set here matches the edges H0 passes on.
        layoutParams.width = Math.round((mSpec.itemWidth + mSpec.spacing)
                * spanSize - mSpec.spacing);
        super.t(child, outRect);
    }

    @Override
    public boolean v() {
        return true;
    }

    protected HyperGridLayoutManager() {
        super(null, 1);
    }
}
