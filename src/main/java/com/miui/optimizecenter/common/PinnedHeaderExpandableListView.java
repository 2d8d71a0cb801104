/*
 * A FrameLayout that holds a MultiExpandableListView and overlays a group view from its adapter at
 * the top, so the first visible group's header stays pinned while the list scrolls. Scroll
 * callbacks from the inner list drive configHeaderView, which picks the first visible group, adds
 * or swaps the header child and computes headerTop so the next group row pushes the header up.
 * onMeasure sizes that header and onLayout places it at headerTop. Scroll events are then passed
 * to an optional outside listener, and most other public methods delegate to the inner list.
 */
package com.miui.optimizecenter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.FrameLayout;

public class PinnedHeaderExpandableListView extends FrameLayout implements
        android.widget.AbsListView.OnScrollListener {

    private static final String TAG = "PinnedHeaderExpandableListView";
    /**
     * Outside listener that gets each scroll callback after this view has handled it; it is never
     * set to this, so callbacks are not forwarded back into this view.
     */
    private AbsListView.OnScrollListener mScrollListener;

    private MultiExpandableListView mMultiExpandableListView;

    /**
     * Vertical offset of the pinned header: 0 when it sits flush at the top, negative while the
     * next group row pushes it up. Written by configHeaderView and read by onLayout.
     */
    private float headerTop = 0;
    private int mHeaderGroupPosition = 0;

    /**
     * Null until configHeaderView first runs on a non-empty list; afterwards it is passed back to
     * the adapter as the convertView so the adapter can reuse it.
     */
    private View mHeaderGroupView;
    /**
     * Measured size of the header from the last onMeasure, used by onLayout.
     */
    private int mHeaderGroupWidth;
    private int mHeaderGroupHeight;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mMultiExpandableListView = new MultiExpandableListView(context);
        mMultiExpandableListView.setOnScrollListener(this);

        mMultiExpandableListView.setGroupIndicator(null);
        mMultiExpandableListView.setChildIndicator(null);

        mMultiExpandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The list is added first and fills the frame, so the header, added later as a second
        // child, is drawn on top of it.
        addView(mMultiExpandableListView, -1, -1);

        // Because of the guard in setOnScrollListener, this leaves mScrollListener null and only
        // registers this on the inner list.
        this.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The inner list's listener always stays this, so pinning keeps working whatever listener a
     * caller passes.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        if (listener != this) {
            this.mScrollListener = listener;
        }
        mMultiExpandableListView.setOnScrollListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderGroupView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mHeaderGroupView.getLayoutParams();
        // Adapter views may have no layout params; defaulting to full width and wrapped height
        // lets measureChild measure the header.
        if(layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mHeaderGroupView.setLayoutParams(layoutParams);
        }
        measureChild(mHeaderGroupView, widthMeasureSpec, heightMeasureSpec);
        mHeaderGroupWidth = mHeaderGroupView.getMeasuredWidth();
        mHeaderGroupHeight = mHeaderGroupView.getMeasuredHeight();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops the header is recomputed once more so it settles at its final
        // position.
        if (mHeaderGroupView != null && scrollState == SCROLL_STATE_IDLE) {
            configHeaderView();
        }
        if (this.mScrollListener != null) {
            this.mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(mHeaderGroupView != null){
            // For example, headerTop -20 with a 60 px header lays it out from -20 to 40, partly
            // above the frame.
            mHeaderGroupView.layout(0, (int) headerTop, mHeaderGroupWidth, (int) (headerTop + mHeaderGroupHeight));
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configHeaderView();
        if (this.mScrollListener != null)
            this.mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public void setAdapter(MultiExpandableListView.MultiExpandableListAdapter adapter) {
        mMultiExpandableListView.setAdapter(adapter);
    }

    private void configHeaderView() {
        int visableItemCount = mMultiExpandableListView.getChildCount();
        ExpandableListAdapter adapter = mMultiExpandableListView.getExpandableListAdapter();

        // With no visible rows or no data the header is hidden but kept, so it can be reused
        // later.
        if (visableItemCount <= 0 || adapter == null || adapter.isEmpty()) {
            if(mHeaderGroupView != null && mHeaderGroupView.isAttachedToWindow()){
                mHeaderGroupView.setVisibility(GONE);
            }
            return;
        }
        // get first visable item position
        int firstVisableItemPos = mMultiExpandableListView.getFirstVisiblePosition();
        // Flat list position to packed position to group index, so a visible child row still maps
        // to its parent group.
        long packagedFirstVisableItemPos = mMultiExpandableListView
                .getExpandableListPosition(firstVisableItemPos);
        // get group pos by packed position
        int firstVisibleGroupPos = MultiExpandableListView
                .getPackedPositionGroup(packagedFirstVisableItemPos);

        // A negative group means the first row has no group position; the header is left
        // unchanged.
        if (firstVisibleGroupPos < 0)
            return;

        mHeaderGroupPosition = firstVisibleGroupPos;
        View oldHeaderView = mHeaderGroupView;
        // when group is expaned, show different view for header, for more info,
        // see boolean param of getGroupView
        mHeaderGroupView = adapter.getGroupView(firstVisibleGroupPos,
                mMultiExpandableListView.isGroupExpanded(firstVisibleGroupPos),
                mHeaderGroupView, mMultiExpandableListView);
        // The header is added only once while the adapter keeps returning the same view. A new
        // view replaces the old one, which is removed first.
        if (oldHeaderView != null && oldHeaderView != mHeaderGroupView) {
            removeView(oldHeaderView);
        }
        if(!mHeaderGroupView.isAttachedToWindow()){
            this.addView(mHeaderGroupView, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }
        if (mHeaderGroupView != null) {
            if (mHeaderGroupView.getVisibility() != View.VISIBLE) {
                mHeaderGroupView.setVisibility(View.VISIBLE);
            }

            // Measured height from the last measure pass; headerTop is reset to 0 so the header is
            // pinned flush unless a group row below pushes it.
            int headerHeight = mHeaderGroupView.getMeasuredHeight();
            headerTop = 0;

            // Scans the visible rows after the first to find the next group row.
            int firstIndex = firstVisableItemPos + 1;
            int nextGroupChildIndex = firstVisableItemPos + visableItemCount;
            for (int i = firstIndex; i < nextGroupChildIndex; i++) {
                long packagedChildItemPos = this.mMultiExpandableListView
                        .getExpandableListPosition(i);
                int childItemType = MultiExpandableListView
                        .getPackedPositionType(packagedChildItemPos);
                if (childItemType == MultiExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    // the next group header pushes the pinned header up
                    View childView = mMultiExpandableListView
                            .getChildAt(i - firstVisableItemPos);
                    if (childView != null) {
                        float childTop = childView.getTop();
                        // For example, a 60 px header and a next group row at top 40 gives
                        // headerTop -20, so the header slides up by 20 px; at top 80 it stays at
                        // 0.
                        if (childTop <= headerHeight) {
                            headerTop = childTop - headerHeight;
                            requestLayout();
                            return;
                        }
                    }
                    // Only the first group row found matters; rows below it cannot move the
                    // header.
                    return;
                } else {
                    // Child rows leave headerTop at 0; a layout is requested so the header is
                    // redrawn at that position.
                    requestLayout();
                }
            }
        }

    }
    /**
     * Uses the same conversion as configHeaderView but only reads the result and changes no state.
     */
    public int getFirstVisableGroupPosition() {
        // get first visable item position
        int firstVisableItemPos = mMultiExpandableListView.getFirstVisiblePosition();
        long packagedFirstVisableItemPos = mMultiExpandableListView
                .getExpandableListPosition(firstVisableItemPos);
        return MultiExpandableListView.getPackedPositionGroup(packagedFirstVisableItemPos);
    }

    public void setSelectionGroup(int group) {
        mMultiExpandableListView.setSelectedGroup(group);
    }

    public void collapseAllItem(boolean animate) {
        mMultiExpandableListView.collapseAllItem(animate);
    }

    public MultiExpandableListView.MultiExpandableListAdapter getListAdapter() {
        return mMultiExpandableListView.getListAdapter();
    }

    public void expandGroup(int groupPos) {
        mMultiExpandableListView.expandGroup(groupPos);;
    }

    public void expandGroup(int groupPos, boolean animate) {
        mMultiExpandableListView.expandGroup(groupPos, animate);
    }

    public void expandAll() {
        // Expands each group without animation; the group count is read again on each pass through
        // the adapter.
        for (int i = 0; i < getListAdapter().getGroupCount(); i++) {
            mMultiExpandableListView.expandGroup(i, false);
        }
    }

    public boolean isGroupExpanded(int groupPosition) {
        return mMultiExpandableListView.isGroupExpanded(groupPosition);
    }

    public void collapseGroup(int groupPos) {
        mMultiExpandableListView.collapseGroup(groupPos);
    }

    public View getEmptyView() {
        return mMultiExpandableListView.getEmptyView();
    }

    /**
     * The empty view is shown and hidden by the inner list, not by this frame.
     */
    public void setEmptyView(View emptyView) {
        mMultiExpandableListView.setEmptyView(emptyView);
    }
}
