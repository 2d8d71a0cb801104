/*
 * A vertical list that, after a gesture near its top, snaps so that the leading rows end up either
 * fully shown (offset 0) or scrolled exactly by alignHeight, the summed height of rows 0 through
 * alignItemIndex. Those heights are measured on touch-down or scroll while position 0 is first, or
 * supplied through the setters. On release, onTouchEvent picks the snap from the fling velocity
 * and scrolled distance. AlignScrollListener repeats the decision when scrolling goes idle,
 * through a handler message, and reports a 0–1 scroll percent. isTouching is shared by all paths:
 * scrollToOffset does nothing while a finger is down.
 */
package com.miui.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AutoPasteRecyclerView extends androidx.recyclerview.widget.RecyclerView {

    private Context context;
    private int marginTopPixel;
    private RecyclerView.OnScrollListener onScrollListener;
    private boolean isBanTouch;

    public interface ScrollPercentListener {
        void onPercentChanged(float percent);
    }

    /**
     * Multiplier from snap distance in pixels to animation length in milliseconds before clamping
     * in scrollToOffset.
     */
    private float scaleFactor = 1.5f;
    /**
     * Set on touch-down and cleared on up or cancel; while true, every snap request is ignored, so
     * the list never animates under the finger.
     */
    private boolean isTouching = false;
    /**
     * Last row index included in the snap region; the default of 1 makes the region the first two
     * rows.
     */
    private int alignItemIndex;
    /**
     * Zero means "not yet measured": recordItemHeights only measures while this is 0, and every
     * snap or percent branch is skipped while it stays 0.
     */
    private int alignHeight;
    private boolean topDraggable = false;
    /**
     * Heights of rows 0..alignItemIndex in adapter order, used to turn the first child's top into
     * a distance scrolled from the very top.
     */
    private ArrayList<Integer> itemHeightList = new ArrayList<>();
    private AutoPasteRecyclerView.AlignScrollListener scrollListener = new AutoPasteRecyclerView.AlignScrollListener();
    /**
     * Offset of the last accepted snap; a new request with the same value is dropped.
     */
    private int lastScrollOffset;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity, minFlingVelocity;
    private int pointerId;
    private float downRawY;
    private float firstY;
    private boolean heavySlideNoAnim;
    private AutoPasteRecyclerView.ScrollPercentListener scrollPercentListener;
    /**
     * Updated in onScrolled; when true, the idle snap always goes forward to alignHeight instead
     * of back to the top.
     */
    private boolean isLastItemVisible;
    /**
     * Message code 104 carries a snap distance in arg1, posted by the idle-scroll branch of
     * AlignScrollListener.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 104) {
                scrollToOffset(msg.arg1);
            }
        }
    };

    public AutoPasteRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        context = getContext();
        alignItemIndex = 1;
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        setBackground(new ColorDrawable(Color.TRANSPARENT));
        isBanTouch = false;
        j(scrollListener);
    }

    /**
     * Child indices only equal adapter positions when position 0 is first, hence the check below;
     * with heights [200, 300] and alignItemIndex 1, alignHeight becomes 500.
     */
    private void recordItemHeights() {
        if (alignHeight != 0) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        int firstVisiblePosition = layoutManager.i2();
        if (firstVisiblePosition == 0) {
            itemHeightList.clear();
            alignHeight = 0;

            // Stops early if fewer children are laid out than alignItemIndex + 1, leaving a
            // smaller alignHeight.
            for (int i = 0; i < alignItemIndex + 1; i++) {
                if (i >= getChildCount()) {
                    break;
                }

                View child = getChildAt(i);
                int height = child.getHeight();
                itemHeightList.add(height);
                alignHeight += height;
            }
        }
    }

    /**
     * Positive offsets scroll toward later rows, negative ones back toward the top.
     */
    public void scrollToOffset(int offset) {
        if (isTouching) {
            return;
        }

        if (offset == 0 || offset == lastScrollOffset) {
            return;
        }

        lastScrollOffset = offset;
        // Duration is |offset| × 1.5 clamped to 400–1000 ms: 200 px gives 300, raised to 400; 500
        // px gives 750; 800 px gives 1200, cut to 1000.
        int duration = Math.abs(offset);
        duration = (int) (duration * scaleFactor);
        duration = Math.max(400, duration);
        duration = Math.min(1000, duration);
        smoothScrollBy(0, offset, null, duration);
    }

    /**
     * Touch is banned first, so no gesture can start while the remaining calls run.
     */
    public void lockAndReset() {
        setIsBanTouch(true);

        // t1(0) is reached only when the list can still scroll upward, that is, when it is not
        // already at the top.
        if (canScrollVertically(-1)) {
            t1(0);
        }
        c1(scrollListener);
    }

    public int getAlignHeight() {
        return alignHeight;
    }

    public float getFirstY() {
        return firstY;
    }

    /**
     * Returns the live list, so changes made by a caller alter later snap calculations.
     */
    public ArrayList<Integer> getItemHeightList() {
        return itemHeightList;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending snap message so scrollToOffset is not run after the view leaves the
        // window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // While banned, intercepting every event keeps children from receiving touches, and
        // onTouchEvent consumes them too.
        if (isBanTouch) {
            return true;
        }

        if (getChildCount() == 0) {
            return super.onInterceptTouchEvent(e);
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                downRawY = e.getRawY();
                firstY = e.getY();
                pointerId = e.getPointerId(0);
                recordItemHeights();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A child handled the gesture, so the list's own handler never sees the lift.
                isTouching = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (isBanTouch) {
            return true;
        }

        if (getChildCount() == 0) {
            return super.onTouchEvent(e);
        }

        // 顶部下拉区间, 不消费事件
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int firstVisiblePosition = layoutManager.i2();
        if (!topDraggable) {
            View firstVisibleItem = getChildAt(0);
            int firstItemHeight = firstVisibleItem.getHeight();
            // getRawY is in screen coordinates, so marginTopPixel is added to the first row's
            // bottom to compare both in the same space; a touch in that band of row 0 is left
            // unconsumed.
            if (firstVisiblePosition == 0
                    && e.getRawY() >= marginTopPixel
                    && e.getRawY() <= firstVisibleItem.getTop() + marginTopPixel + firstItemHeight) {
                if (MotionEvent.ACTION_DOWN == e.getAction() || MotionEvent.ACTION_UP == e.getAction()
                        || MotionEvent.ACTION_CANCEL == e.getAction()) {
                    isTouching = false;
                }
                return false;
            }
        }

        // 到达顶部, 交由默认处理
        View firstChild = getChildAt(firstVisiblePosition);
        // At the exact top or exact bottom the event goes straight to RecyclerView without
        // velocity tracking, so no snap is decided there.
        if ((firstVisiblePosition == 0) && firstChild != null && firstChild.getTop() == 0) {
            if (MotionEvent.ACTION_UP == e.getAction() || MotionEvent.ACTION_CANCEL == e.getAction()) {
                isTouching = false;
            }
            return super.onTouchEvent(e);
        }

        // 到达底部, 交由默认处理
        View lastChild = getChildAt(getChildCount() - 1);
        if (lastChild != null && lastChild.getBottom() == getHeight()) {
            if (MotionEvent.ACTION_UP == e.getAction() || MotionEvent.ACTION_CANCEL == e.getAction()) {
                isTouching = false;
            }
            return super.onTouchEvent(e);
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                float velocityY;
                VelocityTracker tracker = velocityTracker;
                // Velocity in pixels per second, capped at the system maximum; negative means the
                // finger moved upward.
                tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                velocityY = tracker.getYVelocity(pointerId);
                int firstVisiblePosition1 = layoutManager.i2();
                // Only the snap region is handled; past alignItemIndex, or before heights are
                // known, the release falls through to the default handling.
                if (firstVisiblePosition1 <= alignItemIndex && alignHeight != 0) {
                    int top = 0;
                    // top = −(heights of rows above the first visible) + first child's top; with
                    // heights [200, 300], position 1 first and child top −100, top is −300, so 300
                    // px are scrolled.
                    for (int i = 0; i < firstVisiblePosition1 && i < itemHeightList.size(); i++) {
                        top -= itemHeightList.get(i);
                    }
                    top += getChildAt(0).getTop();


                    int align = alignHeight;
                    // 按松手时的速度决定吸附到对齐位置还是回到顶部
                    if (velocityY > -1500 && velocityY < -minFlingVelocity) {
                        if (Math.abs(top) > align * 0.02f) {
                            scrollToOffset(align - Math.abs(top));
                        } else {
                            scrollToOffset(-Math.abs(top));
                        }
                        // Returning true skips RecyclerView's own fling, so only the snap
                        // animation moves the list.
                        return true;
                    }

                    // A fast upward fling always snaps forward unless heavySlideNoAnim is set, in
                    // which case the release falls through to the default fling.
                    if (velocityY > -2147483647 && velocityY < -1500 && !heavySlideNoAnim) {
                        scrollToOffset(align - Math.abs(top));
                        return true;
                    }

                    // A moderate downward fling uses a 98% threshold, so it only finishes forward
                    // when almost there: beyond 490 of 500 px.
                    if (velocityY < 1500 && velocityY > minFlingVelocity) {
                        if (Math.abs(top) > align * 0.98f) {
                            scrollToOffset(align - Math.abs(top));
                        } else {
                            scrollToOffset(-Math.abs(top));
                        }
                        return true;
                    }

                    // A fast downward fling always returns to the top, again unless
                    // heavySlideNoAnim is set.
                    if (velocityY < 2147483647 && velocityY > 1500 && !heavySlideNoAnim) {
                        scrollToOffset(-Math.abs(top));
                        return true;
                    }

                    // For a slow release, the direction comes from where the finger lifted
                    // relative to where it went down, then the same 2% or 98% thresholds apply.
                    if (Math.abs(velocityY) < minFlingVelocity) {
                        if (e.getRawY() < downRawY) {
                            if (Math.abs(top) > align * 0.02f) {
                                scrollToOffset(align - Math.abs(top));
                            } else {
                                scrollToOffset(-Math.abs(top));
                            }
                        } else {
                            if (Math.abs(top) > align * 0.98f) {
                                scrollToOffset(align - Math.abs(top));
                            } else {
                                scrollToOffset(-Math.abs(top));
                            }
                        }
                        return true;
                    }
                }

                // Reached only when no snap branch returned, so the tracker is freed before the
                // default up handling.
                if (null != velocityTracker) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(e);
    }

    public void setAlignHeight(int height) {
        alignHeight = height;
    }

    public void setAlignItemIndex(int index) {
        alignItemIndex = index;
    }

    public void setHeavySlideNoAnim(boolean isHeavySlideNoAnim) {
        heavySlideNoAnim = isHeavySlideNoAnim;
    }

    public void setIsBanTouch(boolean isBan) {
        isBanTouch = isBan;
    }

    /**
     * Supplying heights together with setAlignHeight (non-zero) bypasses measurement, because
     * recordItemHeights returns early.
     */
    public void setItemHeightList(List<Integer> heights) {
        itemHeightList.clear();
        itemHeightList.addAll(heights);
    }

    public void setMarginTopPixel(int px) {
        marginTopPixel = px;
    }

    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        // The listener is stored without calling super; AlignScrollListener forwards both
        // callbacks to it after doing its own work.
        this.onScrollListener = onScrollListener;
    }

    public void setOnScrollPercentChangeListener(AutoPasteRecyclerView.ScrollPercentListener listener) {
        scrollPercentListener = listener;
    }

    public void setTopDraggable(boolean canDragInTopArea) {
        topDraggable = canDragInTopArea;
    }

    /**
     * Turns scroll events into the idle snap and the percent callback; the percent is cached in
     * lastPercent so the listener hears only changes.
     */
    private class AlignScrollListener extends RecyclerView.OnScrollListener {

        private float lastPercent = -1f;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (getChildCount() == 0) {
                return;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }

                int firstVisiblePosition = layoutManager.i2();
                // Same distance calculation as the touch release, so idle snapping and release
                // snapping agree on top.
                if (firstVisiblePosition <= alignItemIndex && alignHeight != 0) {
                    int top = 0;
                    for (int i = 0; i < firstVisiblePosition && i < itemHeightList.size(); i++) {
                        top -= itemHeightList.get(i);
                    }
                    top += getChildAt(0).getTop();

                    int align = alignHeight;

                    Message message = handler.obtainMessage();
                    message.what = 104;
                    message.arg1 = align - Math.abs(top);
                    // At rest the rule is halfway: with align 500, more than 250 px scrolled, or
                    // the last row fully shown, snaps forward; otherwise back to the top.
                    if (Math.abs(top) > align * 0.5f || isLastItemVisible) {
                        message.arg1 = align - Math.abs(top);
                    } else {
                        message.arg1 = -Math.abs(top);
                    }
                    // Sent at the front of the queue so it runs ahead of other pending messages;
                    // scrollToOffset still drops it if a touch has begun.
                    handler.sendMessageAtFrontOfQueue(message);
                }
            }

            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (getChildCount() < 1) {
                return;
            }
            // 判断列表是否已滑动到底部
            View lastVisibleItem = getChildAt(getChildCount() - 1);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            int visibleItemCount = recyclerView.getChildCount();
            int firstVisiblePosition = layoutManager.i2();
            // The last row counts as visible when visible count plus first position equals the
            // value from i0() and that row's bottom meets the list's bottom edge.
            if ((visibleItemCount + firstVisiblePosition) == layoutManager.i0() && null != lastVisibleItem && lastVisibleItem.getBottom() == getHeight()) {
                isLastItemVisible = true;
            } else {
                isLastItemVisible = false;
            }

            recordItemHeights();
            if (firstVisiblePosition <= alignItemIndex && alignHeight != 0) {
                int top = 0;
                for (int i = 0; i < firstVisiblePosition && i < itemHeightList.size(); i++) {
                    top -= itemHeightList.get(i);
                }
                top += getChildAt(0).getTop();

                // Percent is |top| / alignHeight rounded to two decimals: 300 of 500 gives 0.6,
                // 123 of 500 gives 0.246, which rounds to 0.25.
                float percent = Math.round(1.0f * Math.abs(top) / alignHeight * 100) / 100f;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    if (scrollPercentListener != null) {
                        scrollPercentListener.onPercentChanged(percent);
                    }
                }
            } else if (firstVisiblePosition > alignItemIndex && lastPercent < 1f) {
                lastPercent = 1f;
                if (scrollPercentListener != null) {
                    scrollPercentListener.onPercentChanged(lastPercent);
                }
            }

            if (onScrollListener != null) {
                onScrollListener.onScrolled(recyclerView, dx, dy);
            }
        }
    }

}
