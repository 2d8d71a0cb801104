/*
 * Pins a copy of the current group's header row over the top of a RecyclerView backed by an
 * ExpandableAdapter. Each onDrawOver runs updateStickyHeader, which maps the first visible row to
 * a group index kept in currentPosition and computes stickyOffset while the next header comes up
 * beneath. Only a change of group rebuilds the view, through createStickyView. The first draw with
 * a header registers StickyTouchListener for taps on it and an adapter observer that calls
 * refreshStickyView; reset removes both.
 */
package com.miui.optimizecenter.common;

import static androidx.recyclerview.widget.RecyclerView.NO_POSITION;

import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

/**
 * Draws a copy of the current group's header pinned over the top of the list, pushing it up as the
 * next group header scrolls in. Needs a LinearLayoutManager and an ExpandableAdapter.
 */
public final class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /** 缓存ViewHolder */
    private SparseArray viewHolderCache = new SparseArray();

    /** 当前position */
    private int currentPosition = NO_POSITION;

    /* 缓存开关 */
    private boolean cacheEnabled = true;

    /** headerView */
    private View stickyView;

    /** 监听touch事件 */
    private StickyTouchListener touchListener;

    /**
     * Kept from the first draw that registered listeners, so reset removes exactly those
     * registrations.
     */
    private RecyclerView attachedRecyclerView;

    private RecyclerView.Adapter observedAdapter;

    private RecyclerView.AdapterDataObserver dataObserver;

    /**
     * Padding overrides for the pinned header; a zero side keeps the header view's own padding on
     * that side.
     */
    private int paddingStart;

    private int paddingEnd;

    private int paddingTop;

    private int paddingBottom;

    /**
     * Vertical shift used when drawing the pinned header: 0 normally, negative while the next
     * group's header pushes it up, never positive.
     */
    private float stickyOffset;

    /** 设置Item头部内边距 */
    public final void setStickyPadding(int start, int end, int top, int bottom) {
        this.paddingStart = start;
        this.paddingEnd = end;
        this.paddingTop = top;
        this.paddingBottom = bottom;
    }

    /**
     * Chooses which group's header to pin and how far to shift it; returns early when any lookup
     * below fails.
     */
    private final void updateStickyHeader(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemPosition == NO_POSITION) {
            return;
        }

        // Scans for the child whose adapter position equals the first visible one, since child
        // index 0 need not be that item.
        int childCount = recyclerView.getChildCount();
        int index = 0;
        View firstChild;
        while (true) {
            if (index >= childCount) {
                firstChild = null;
                break;
            }

            firstChild = recyclerView.getChildAt(index);
            if (recyclerView.getChildAdapterPosition(firstChild) == firstVisibleItemPosition) {
                break;
            }
            index++;
        }

        if (firstChild == null || recyclerView.getAdapter() == null) {
            return;
        }

        // The adapter must be an ExpandableAdapter; the cast throws otherwise.
        ExpandableAdapter adapter = (ExpandableAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Element [0] is used as the group index, and [1] equal to NO_POSITION marks a group
        // header row.
        int[] itemPositions = adapter.getItemPositions(firstVisibleItemPosition);
        int[] itemPositions2 = adapter.getItemPositions(firstVisibleItemPosition + 1);
        int targetPosition = this.currentPosition;

        // Cleared every frame, so the push-up shift lasts only while a case below sets it.
        this.stickyOffset = 0.0F;

        boolean firstIsHeader = itemPositions[1] == NO_POSITION;

        // True only when the next row belongs to a group and has no [1] index, so the next row is
        // a group header.
        boolean nextIsHeader = (itemPositions2[0] == NO_POSITION || itemPositions2[1] != NO_POSITION) ? false : true;
        if (firstIsHeader) {
            float top = firstChild.getY();
            // A header at or above the top edge pins its own group.
            if (top <= 0.0F) {
                targetPosition = itemPositions[0];
            } else {
                // A header still below the top edge means the previous group stays pinned and
                // slides up: top 30 and sticky height 48 give offset -18, so its bottom meets the
                // header's top. For group 0 the previous target is kept.
                int groupPosition = itemPositions[0];
                if (groupPosition > 0) {
                    targetPosition = groupPosition - 1;
                    View view2 = this.stickyView;
                    if (view2 != null) {
                        this.stickyOffset = top - view2.getHeight();
                    }

                    if (this.stickyOffset > 0.0F) {
                        this.stickyOffset = 0.0F;
                    }
                }
            }
        } else if (firstVisibleItemPosition > 0) {
            targetPosition = itemPositions[0];
            if (this.stickyView != null && nextIsHeader) {
                float bottom = firstChild.getY() + firstChild.getHeight();
                float height = bottom - this.stickyView.getHeight();
                if (height <= 0.0F) {
                    this.stickyOffset = (firstChild.getY() + firstChild.getHeight()) - this.stickyView.getHeight();
                    if (this.stickyOffset > 0.0F) {
                        this.stickyOffset = 0.0F;
                    }
                }
            }
        }
        // Rebuilt only when the group changes; the offset still applies every frame.
        if (this.currentPosition == targetPosition) {
            return;
        }
        this.currentPosition = targetPosition;
        // getHeadPos turns the group index into the header's adapter position; when it is
        // NO_POSITION, currentPosition is updated but the previous view stays.
        int headPos = adapter.getHeadPos(targetPosition);
        if (headPos != NO_POSITION) {
            this.stickyView = this.createStickyView(recyclerView, headPos);
        }
    }

    /**
     * Direction comes from the default locale, not from the RecyclerView's own layout direction.
     */
    private final boolean isRtl() {
        Locale locale = Locale.getDefault();
        int direction = TextUtils.getLayoutDirectionFromLocale(locale);
        return direction == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Returns null for NO_POSITION or no adapter. The view is never added to the list; it is
     * bound, padded and laid out here so onDrawOver can draw it.
     */
    private final View createStickyView(RecyclerView recyclerView, int position) {
        RecyclerView.Adapter viewHolder = recyclerView.getAdapter();
        int itemViewType = position;
        if (itemViewType != NO_POSITION && viewHolder != null) {
            itemViewType = viewHolder.getItemViewType(itemViewType);
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) viewHolderCache.get(itemViewType);
            // Holders are reused per view type, so headers of one type share a holder and each
            // call rebinds it. New holders get the locale's direction and the adapter's sticky
            // hook.
            if (holder == null) {

                holder = viewHolder.onCreateViewHolder(recyclerView, itemViewType);
                if (viewHolder instanceof ExpandableAdapter) {
                    View stickyView = holder.itemView;
                    boolean isRtl = this.isRtl();
                    stickyView.setLayoutDirection(isRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
                    ExpandableAdapter baseExpandableAdapter = (ExpandableAdapter) viewHolder;
                    baseExpandableAdapter.performOnCreateStickyViewHolder(holder.itemView, recyclerView);
                }

                if (cacheEnabled) {
                    viewHolderCache.put(itemViewType, holder);
                }
            }

            View itemView = holder.itemView;
            int start = (paddingStart == 0) ? itemView.getPaddingStart() : paddingStart;
            int top = (paddingTop == 0) ? holder.itemView.getPaddingTop() : paddingTop;
            int end = (paddingEnd == 0) ? holder.itemView.getPaddingEnd() : paddingEnd;
            int bottom = (paddingBottom == 0) ? holder.itemView.getPaddingBottom() : paddingBottom;
            itemView.setPaddingRelative(start, top, end, bottom);
            viewHolder.onBindViewHolder(holder, position);
            layoutStickyView(recyclerView, holder);
            return holder.itemView;
        } else {
            return null;
        }
    }

    private void layoutStickyView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Width is fixed to the list's width and height left UNSPECIFIED; without this the
        // detached view would have no size and draw nothing.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.UNSPECIFIED);

        View itemView = viewHolder.itemView;
        itemView.measure(measuredWidth, measuredHeight);

        View itemView2 = viewHolder.itemView;
        itemView2.layout(0, 0, itemView2.getMeasuredWidth(), viewHolder.itemView.getMeasuredHeight());
    }

    /**
     * Rebuilds the header for the group in currentPosition at its current adapter position. Clears
     * it and currentPosition when nothing is showing, the index is out of range, or the group
     * shows no header.
     */
    public final void refreshStickyView(RecyclerView recyclerView) {
        ExpandableAdapter mAdapter = (ExpandableAdapter) recyclerView.getAdapter();
        if (mAdapter == null) {
            return;
        }

        if (mAdapter.mShowingData.isEmpty()) {
            currentPosition = NO_POSITION;
        }

        if (currentPosition >= 0 && currentPosition < mAdapter.mGroupList.size()) {

            int groupItemShowingPosition = mAdapter.getGroupItemShowingPosition(mAdapter.mGroupList.get(currentPosition));
            if (groupItemShowingPosition != NO_POSITION) {
                this.stickyView = createStickyView(recyclerView, groupItemShowingPosition);
                return;
            } else {
                currentPosition = NO_POSITION;

            }

        }

        this.stickyView = null;
    }

    /**
     * Because touchListener becomes null, the next onDrawOver with a header registers the listener
     * and observer again.
     */
    public final void reset() {
        this.stickyView = null;
        this.currentPosition = NO_POSITION;
        if (this.touchListener != null && this.attachedRecyclerView != null) {
            this.attachedRecyclerView.removeOnItemTouchListener(this.touchListener);
        }
        if (this.dataObserver != null && this.observedAdapter != null) {
            this.observedAdapter.unregisterAdapterDataObserver(this.dataObserver);
        }
        this.attachedRecyclerView = null;
        this.observedAdapter = null;
        this.dataObserver = null;
        this.touchListener = null;
        this.stickyOffset = 0.0F;
    }

    public final void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;

    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDrawOver(canvas, recyclerView, state);
        updateStickyHeader(recyclerView);
        if (this.stickyView == null) {
            return;
        }

        // touchListener also marks that registration is done, and it is set before the adapter
        // check.
        if (this.touchListener == null) {

            this.touchListener = new StickyTouchListener();
            StickyTouchListener stickyTouchListener = this.touchListener;
            recyclerView.addOnItemTouchListener(stickyTouchListener);
            this.attachedRecyclerView = recyclerView;
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter == null) {

                return;
            }

            this.observedAdapter = adapter;
            // Every kind of adapter change calls refreshStickyView on the list from this first
            // draw.
            adapter.registerAdapterDataObserver(this.dataObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    StickyHeaderDecoration.this.refreshStickyView(recyclerView);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    StickyHeaderDecoration.this.refreshStickyView(recyclerView);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    super.onItemRangeChanged(positionStart, itemCount, payload);
                    StickyHeaderDecoration.this.refreshStickyView(recyclerView);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    StickyHeaderDecoration.this.refreshStickyView(recyclerView);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    StickyHeaderDecoration.this.refreshStickyView(recyclerView);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    StickyHeaderDecoration.this.refreshStickyView(recyclerView);
                }
            });
        }

        // The canvas is shifted by stickyOffset (0 or negative) so the header slides up, and
        // restored so later drawing is unaffected.
        canvas.save();
        canvas.translate(0.0F, this.stickyOffset);
        this.stickyView.draw(canvas);
        canvas.restore();
    }

    /**
     * onInterceptTouchEvent claims events inside the drawn header; onTouchEvent feeds them to the
     * detector, whose single tap triggers the adapter's click handling.
     */
    public final class StickyTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * Set in onTouchEvent before the detector runs, so the tap callback can reach the list.
         */
        private RecyclerView recyclerView;
        private float[] point = new float[2];
        final private GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                if (recyclerView != null && recyclerView.getLayoutManager() != null) {
                    if (recyclerView.getAdapter() instanceof ExpandableAdapter) {
                        ExpandableAdapter baseExpandableAdapter = (ExpandableAdapter) recyclerView.getAdapter();

                        // Without a header position the tap only refreshes; otherwise the adapter
                        // handles the click, the header is rebuilt and the list scrolls to its
                        // row.
                        int headPos = baseExpandableAdapter.getHeadPos(StickyHeaderDecoration.this.currentPosition);
                        if (headPos == NO_POSITION) {
                            StickyHeaderDecoration.this.refreshStickyView(recyclerView);
                        } else {
                            baseExpandableAdapter.clickHead(motionEvent, stickyView, headPos);
                            StickyHeaderDecoration.this.refreshStickyView(recyclerView);
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            layoutManager.scrollToPosition(headPos);
                        }
                    }
                    // The tap is consumed whenever the list has a layout manager, even if the
                    // adapter is not an ExpandableAdapter.
                    return true;
                }
                return false;
            }
        });

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            // A drag in progress is never intercepted, so scrolls passing over the header keep
            // scrolling.
            if (recyclerView instanceof miuix.recyclerview.widget.RecyclerView && ((miuix.recyclerview.widget.RecyclerView) recyclerView).getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING && !recyclerView.canScrollVertically(1)) {
                return false;

            }

            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                return false;

            }

            if (StickyHeaderDecoration.this.stickyView == null) {
                return false;

            }

            this.point[0] = motionEvent.getX();
            this.point[1] = motionEvent.getY();
            View currentHeader = StickyHeaderDecoration.this.stickyView;
            // The point is converted into the header's own coordinates before the bounds test.
            this.adjustPoint(point, recyclerView, currentHeader, StickyHeaderDecoration.this.stickyOffset);

            View currentHeader2 = StickyHeaderDecoration.this.stickyView;
            return this.isInside(currentHeader2, point[0], point[1]);
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            View currentHeader = StickyHeaderDecoration.this.stickyView;
            if (currentHeader != null) {

                this.recyclerView = recyclerView;
                this.gestureDetector.onTouchEvent(motionEvent);
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private final boolean isInside(View view, float x, float y) {
            return x >= 0.0F && y >= 0.0F && x < view.getWidth() && y < view.getHeight();
        }

        private final void adjustPoint(float[] point, ViewGroup viewGroup, View targetView, float stickyOffset) {
            // Adds the list's scroll and subtracts the header's left, top and offset: a touch at y
            // 10 with offset -18 maps to header y 28, since the header is drawn 18 pixels higher.
            point[0] = point[0] + viewGroup.getScrollX() - targetView.getLeft();
            point[1] = point[1] + viewGroup.getScrollY() - targetView.getTop() - stickyOffset;
        }


    }
}
