/*
 * Lays out tiles in a vertically scrolling list and can show the item at position 0 as a header
 * tile. mScrollOffset holds the scrolled distance. H1 clamps each scroll delta to the valid range
 * and shifts the children, then attaches the header when the offset is close enough to the top. It
 * then recycles children that lie beyond a band of rowTileHeight around the viewport.
 * mAttachedTiles records attached positions so the header is not added twice. f1 clears that set,
 * clamps the offset and decides again whether the header is attached.
 */
package androidx.recyclerview.widget;

import android.view.View;

import java.util.HashSet;

/**
 * A vertically scrolling {@link RecyclerView.LayoutManager} for tiles, where the item at
 * position 0 may be shown as a header tile.
 */
public class TileLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Distance scrolled from the top, kept within 0 to the extent minus the viewport by H1 and f1.
     */
    private int mScrollOffset;
    private int mContentExtent;
    private boolean mHasHeaderTile;
    private float mTileGap;
    private int mRowCount;
    private float mTileHeight;
    /**
     * Raw set of boxed positions: 0 is added by addTileView, and positions are removed when their
     * child is recycled.
     */
    private HashSet mAttachedTiles = new HashSet();

    @Override
    public int D(RecyclerView.State state) {
        // This method and the next two report 0 whenever there are no children.
        return T() == 0 ? 0 : getViewportHeight();
    }

    @Override
    public int E(RecyclerView.State state) {
        return T() == 0 ? 0 : mScrollOffset;
    }

    @Override
    public int F(RecyclerView.State state) {
        return T() == 0 ? 0 : getContentExtent();
    }


    @Override
    public void G1(int position) {
        // Positions outside 0 to i0() - 1 are ignored.
        if (position < 0 || position >= i0()) return;

        if (position != 0) {
            throw null;
        }
        // Scrolls by minus the current offset so the offset returns to 0.
        int delta = 0 - mScrollOffset;

        H1(delta, b.b, b.h0);
    }



    @Override
    public int H1(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = i0();

        // With no items or a zero delta, nothing moves and 0 is returned.
        if (itemCount == 0 || dy == 0) {
            return 0;
        }

        prepareLayout();

        int contentExtent = getContentExtent();
        int viewportHeight = getViewportHeight();

        // Taking the larger value keeps the maximum scroll from going negative when the content is
        // shorter than the viewport.
        int scrollableExtent = Math.max(contentExtent, viewportHeight);
        int offset = mScrollOffset + dy;

        // Clamp scroll
        if (offset < 0) {
            dy = -mScrollOffset;
        } else {
            int maxY = scrollableExtent - viewportHeight;
            if (offset > maxY) {
                dy = maxY - mScrollOffset;
            }
        }

        mScrollOffset += dy;
        // The offset is stored first, then the children are shifted by minus the clamped delta.
        L0(-dy);

        boolean clipToPadding = b != null && b.getClipToPadding();
        // Height of mRowCount rows including gaps. It is the margin used for attaching the header
        // and for the recycle band.
        float rowTileHeight = mRowCount * (mTileHeight + mTileGap);
        // The header is attached only if not already in the set and enabled, and the offset is
        // below mContentExtent plus rowTileHeight, plus the top padding when not clipping.
        if (!mAttachedTiles.contains(0) && mHasHeaderTile
                && mScrollOffset < mContentExtent + (clipToPadding ? 0 : getPaddingTop()) + rowTileHeight) {
            View tile = obtainFirstTile(recycler);
            addTileView(tile);
        }

        if (!clipToPadding) {
            getPaddingTop();
        }
        g0();
        getPaddingTop();
        if (clipToPadding) {
            getPaddingBottom();
        }
        int n = mHasHeaderTile ? 1 : 0;
        if (n < itemCount) {
            throw null;
        }

        // Recycle children that scrolled out of the visible area
        int count = T();
        for (int i = count - 1; i >= 0; i--) {
            final View child = S(i);
            if (child == null) {
                continue;
            }

            RecyclerView.ViewHolder holder = b.g0(child);
            int position = holder.mPosition;
            // Holders that are not recyclable stay attached wherever they are.
            if (holder.isRecyclable()) {
                // A child is dropped when its bottom is more than rowTileHeight above the top
                // edge, or its top is more than rowTileHeight below the bottom edge. The edges are
                // the padding when clipping, otherwise 0 and g0(). With rowTileHeight 300 and no
                // clipping, a child goes once y plus height is below -300.
                if (child.getY() + child.getHeight() < (clipToPadding ? getPaddingTop() : 0) - rowTileHeight
                        || child.getY() > g0()
                        - (clipToPadding ? getPaddingBottom() : 0) + rowTileHeight) {
                    v1(child, recycler);
                    mAttachedTiles.remove(position);
                }
            }
        }

        // Returns the clamped delta, which can be smaller than the one requested.
        return dy;
    }

    @Override
    public RecyclerView.LayoutParams N() {
        return new RecyclerView.LayoutParams(-2, -2);
    }



    public int getLastItemIndex(boolean excludeHeader) {
        // Returns i0() less one when excludeHeader is set, else i0() unchanged.
        return i0() - (excludeHeader ? 1 : 0);
    }



    public int getContentExtent() {
        if (!mHasHeaderTile || getLastItemIndex(true) != 0) {
            throw null;
        }

        return mContentExtent;
    }


    /**
     * Height available inside the vertical padding.
     */
    protected int getViewportHeight() {
        return g0()
                - getPaddingTop()
                - getPaddingBottom();
    }


    /**
     * Lays out a child in the content area, mirroring its horizontal position for rtl.
     */
    protected void layoutChildAt(View childView, int l, int t, int r, int b) {
        final boolean rtl = k0() == View.LAYOUT_DIRECTION_RTL;
        final int parentWidth = v0();
        // For example, parentWidth 1000 with l 20 and r 320 places the child at 680 to 980 in rtl.
        childView.layout(rtl ? parentWidth - r : l, t, rtl ? parentWidth - l : r, b);
    }

    /**
     * Add the first tile in it's place in the layout.
     *
     * @param firstChild The item view for the first tile
     */
    protected void addTileView(View firstChild) {
        // Marks position 0 before adding, so the contains check in H1 sees the header as attached.
        mAttachedTiles.add(0);
        n(firstChild);
        int l = getPaddingStart();
        // The top follows the scroll offset, so with top padding 16 and offset 100 the header
        // starts at -84.
        int t = getPaddingTop() - mScrollOffset;
        layoutChildAt(firstChild, l, t, l + firstChild.getMeasuredWidth(), t
                + firstChild.getMeasuredHeight());
    }

    /**
     * Fetches the view for the first tile.
     */
    protected View obtainFirstTile(RecyclerView.Recycler recycler) {
        recycler.o(0);
        getViewportHeight();
        throw null;
    }

    /**
     * Recycles the first tile and marks it as detached.
     */
    protected void recycleFirstTile(View child, RecyclerView.Recycler recycler) {
        // Position 0 is unmarked so that H1 may attach the header again later.
        mAttachedTiles.remove(0);
        v1(child, recycler);
    }

    private void prepareLayout() {
        throw null;
    }



    @Override
    public void f1(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = i0();
        if (itemCount == 0) {
            t1(recycler);
            return;
        }

        G(recycler);
        // Cleared after G so that the set is rebuilt only from views attached in this pass.
        mAttachedTiles.clear();

        View firstChild = null;
        if (mHasHeaderTile) {
            firstChild = obtainFirstTile(recycler);
        }

        // The minimum is applied before the maximum, so content shorter than the viewport gives 0.
        // For example, extent 500 and viewport 600 give -100, then 0.
        mScrollOffset = Math.min(mScrollOffset, getContentExtent() - getViewportHeight());
        mScrollOffset = Math.max(0, mScrollOffset);

        boolean clipToPadding = b != null && b.getClipToPadding();

        if (firstChild != null) {
            // Same threshold as in H1 without the scroll delta; a header outside it is handed back
            // through recycleFirstTile.
            if (mScrollOffset < mContentExtent + (clipToPadding ? 0 : getPaddingTop())
                    + mRowCount * (mTileHeight + mTileGap)) {
                addTileView(firstChild);
            } else {
                recycleFirstTile(firstChild, recycler);
            }
        }

        if (!clipToPadding) {
            getPaddingTop();
        }
        g0();
        getPaddingTop();
        if (clipToPadding) {
            getPaddingBottom();
        }
        int n = mHasHeaderTile ? 1 : 0;
        if (n < itemCount) {
            throw null;
        }
    }


    @Override
    public void h1(RecyclerView.Recycler recycler,
                                 RecyclerView.State state, int widthSpec, int heightSpec) {
        super.h1(recycler, state, widthSpec, heightSpec);
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        // The sizes taken from both measure specs are passed to K1.
        K1(width, height);

        View.MeasureSpec.getSize(widthSpec);
        getPaddingStart();
        getPaddingEnd();
        throw null;
    }

    @Override
    public boolean v() {
        return true;
    }
}
