/*
 * Vertical list that snaps its scroll so a leading block of rows, the align area made of items 0
 * through alignItemIndex, ends either fully shown or fully scrolled past. On touch down it
 * measures that area. When a drag ends inside it, onTouchEvent picks a direction from the fling
 * velocity and the distance moved, then calls autoScrollToOffset. AlignScrollListener snaps in the
 * same way once scrolling settles, posting the request through the handler, and reports the
 * scrolled share of the area. The touching flag is shared by the touch methods and
 * autoScrollToOffset, and it blocks snaps while a finger is down.
 */
package com.miui.optimizecenter.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AutoPasteRecyclerView extends RecyclerView {
  /**
   * Screen-space offset of this view's top, added to child coordinates so they can be compared
   * with raw touch Y in onTouchEvent.
   */
  private int marginTopPixel;
  /**
   * Raw Y of the last down event; on a slow release, lifting above it counts as an upward drag.
   */
  private float downRawY;
  private float firstY;
  private VelocityTracker velocityTracker;
  private int activePointerId;
  private Context context;
  private int maxFlingVelocity;
  private int minFlingVelocity;
  /**
   * Heights of items 0 through alignItemIndex, summed into alignHeight; their prefix sums turn the
   * first visible position and its top into a scroll distance (slideY).
   */
  private ArrayList itemHeightList;
  /**
   * Last item counted in the align area; initView sets it to 1, so by default the area is the
   * first two items.
   */
  private int alignItemIndex;
  /**
   * Total height of the align area; 0 means unmeasured, which lets measureAlignHeight run and
   * turns snapping off.
   */
  private int alignHeight;
  /**
   * Client listener; setOnScrollListener only stores it here, and AlignScrollListener forwards
   * both callbacks to it.
   */
  private RecyclerView.OnScrollListener scrollListener;
  private OnScrollPercentChangeListener percentListener;
  private boolean reachedBottom;
  private boolean banTouch;
  private AlignScrollListener scrollListenerImpl;
  private boolean topDraggable;
  /**
   * When true, flings faster than 1500 in either direction are not snapped and fall through to
   * normal fling handling.
   */
  private boolean heavySlideNoAnim;
  /**
   * Milliseconds of snap animation per pixel of distance, before the 400 to 1000 ms clamp.
   */
  private float scrollSpeedFactor;
  /**
   * True from a down event until its up or cancel; autoScrollToOffset does nothing while it is
   * set.
   */
  private boolean touching;
  /**
   * Offset of the last snap started; a repeated request for the same offset is dropped, and each
   * down resets it to 0.
   */
  private int lastScrollY;
  private Handler handler;

  public AutoPasteRecyclerView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    this.scrollSpeedFactor = 1.5F;
    this.touching = false;
    this.topDraggable = false;
    this.itemHeightList = new ArrayList();
    this.scrollListenerImpl = new AutoPasteRecyclerView.AlignScrollListener();
    // Created on the constructing thread's looper; onDetachedFromWindow drops any snap still
    // queued.
    this.handler = new Handler() {
      @Override
      public void handleMessage(Message message) {
        // 104: snap request posted when scrolling has stopped
        if (message.what == 104) {
          autoScrollToOffset(message.arg1);
        }
      }
    };
    // initView registers scrollListenerImpl, so the listener must already exist at this point.
    this.initView();
  }

  private void initView() {
    Context viewContext = this.getContext();
    this.context = viewContext;
    this.alignItemIndex = 1;
    this.maxFlingVelocity = ViewConfiguration.get(viewContext).getScaledMaximumFlingVelocity();
    this.minFlingVelocity = ViewConfiguration.get(this.context).getScaledMinimumFlingVelocity();
    this.setBackground(new ColorDrawable(0));
    this.banTouch = false;
    // Registered directly with RecyclerView, unlike listeners passed to the overridden
    // setOnScrollListener.
    this.addOnScrollListener(this.scrollListenerImpl);
  }

  // Records the heights of the items up to the align index while the list is at its top
  private void measureAlignHeight() {
    // Runs only while alignHeight is 0, and only at the top of the list, where child index i is
    // adapter item i.
    if (this.alignHeight == 0) {
      LinearLayoutManager layoutManager = (LinearLayoutManager)this.getLayoutManager();
      if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0) {
        this.itemHeightList.clear();
        this.alignHeight = 0;

        // The sum covers only children that are laid out, so it can hold fewer than alignItemIndex
        // + 1 heights.
        for (int i = 0; i < this.alignItemIndex + 1 && i < this.getChildCount(); ++i) {
          View child = this.getChildAt(i);
          int height = child.getHeight();
          this.itemHeightList.add(height);
          this.alignHeight += height;
        }
      }
    }

  }

  /**
   * Positive offsets move the content up, past the align area, and negative ones move it back
   * toward the start. Duration is |offset| × 1.5 clamped to 400–1000 ms: 300 px gives 450 ms, 100
   * px gives 400 ms, 900 px gives 1000 ms.
   */
  public void autoScrollToOffset(int offset) {
    if (!this.touching && offset != 0 && offset != this.lastScrollY) {
      this.lastScrollY = offset;
      int duration = Math.min(1000, Math.max(400, (int)((float)Math.abs(offset) * this.scrollSpeedFactor)));
      this.smoothScrollBy(0, offset, (Interpolator)null, duration);
    }

  }

  /**
   * Locks touch and scrolls back to item 0 if the list is not already at the top. Removing the
   * internal listener ends snapping, percent reports and forwarding to the client scroll listener,
   * and the class has no call that adds it back.
   */
  public void resetAlignState() {
    this.setIsBanTouch(true);
    if (this.canScrollVertically(-1)) {
      this.smoothScrollToPosition(0);
    }

    this.removeOnScrollListener(this.scrollListenerImpl);
  }

  public int getAlignHeight() {
    return this.alignHeight;
  }

  public float getFirstY() {
    return this.firstY;
  }

  /**
   * Returns the field itself, so caller changes alter the heights used for snapping.
   */
  public ArrayList<Integer> getItemHeightList() {
    return this.itemHeightList;
  }

  @Override
  protected void onDetachedFromWindow() {
    this.handler.removeCallbacksAndMessages((Object)null);
    super.onDetachedFromWindow();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // While touch is banned, both methods consume every event, so neither children nor scrolling
    // receive any.
    if (this.banTouch) {
      return true;
    }

    if (this.getChildCount() == 0) {
      return super.onInterceptTouchEvent(event);
    }

    // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL; the down stores the start
    // point and pointer id used later for velocity.
    if (event.getAction() == 0) {
      this.touching = true;
      this.lastScrollY = 0;
      this.downRawY = event.getRawY();
      this.firstY = event.getY();
      this.activePointerId = event.getPointerId(0);
      // Measuring at the down catches the list before the drag moves it.
      this.measureAlignHeight();
    } else if (event.getAction() == 1 || event.getAction() == 3) {
      // A child handled the gesture, so this list's own handler never sees the lift.
      this.touching = false;
    }

    return super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (this.banTouch) {
      return true;
    }

    if (this.getChildCount() == 0) {
      return super.onTouchEvent(event);
    }

    // Requires a LinearLayoutManager or a subclass.
    LinearLayoutManager layoutManager = (LinearLayoutManager) this.getLayoutManager();
    int firstPos = layoutManager.findFirstVisibleItemPosition();

    // Touches inside the top item are left alone unless it may be dragged
    if (!this.topDraggable) {
      View topView = this.getChildAt(0);
      int topHeight = topView.getHeight();
      // The band runs from marginTopPixel to the top child's bottom in screen coordinates;
      // returning false leaves the gesture unhandled by this list.
      if (firstPos == 0 && event.getRawY() >= (float) this.marginTopPixel
          && event.getRawY() <= (float) (topHeight + topView.getTop() + this.marginTopPixel)) {
        if (1 == event.getAction() || 3 == event.getAction()) {
          this.touching = false;
        }
        return false;
      }
    }

    View firstView = this.getChildAt(firstPos);
    // At the very top, or (next check) when the last child sits flush with the bottom edge, events
    // get plain scrolling with no snap.
    if (firstPos == 0 && firstView != null && firstView.getTop() == 0) {
      if (1 == event.getAction() || 3 == event.getAction()) {
        this.touching = false;
      }
      return super.onTouchEvent(event);
    }

    View lastView = this.getChildAt(this.getChildCount() - 1);
    if (lastView != null && lastView.getBottom() == this.getHeight()) {
      if (1 == event.getAction() || 3 == event.getAction()) {
        this.touching = false;
      }
      return super.onTouchEvent(event);
    }

    // Created lazily; snapped gestures return before the recycle below, so the tracker carries
    // over to the next gesture.
    if (this.velocityTracker == null) {
      this.velocityTracker = VelocityTracker.obtain();
    }

    this.velocityTracker.addMovement(event);
    int action = event.getAction();
    if (action == 1 || action == 3) {
      this.touching = false;
      // Units of 1000 give pixels per second, capped at the system's maximum fling speed; a
      // negative velY means the finger moved up.
      this.velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
      float velY = this.velocityTracker.getYVelocity(this.activePointerId);
      firstPos = layoutManager.findFirstVisibleItemPosition();
      int alignIndex = this.alignItemIndex;
      // Snapping applies only while the first visible item is still inside the align area and that
      // area has been measured.
      if (firstPos <= alignIndex && this.alignHeight != 0) {
        // With index 0 and the first item's top at or above -alignHeight, the area is already
        // scrolled past, so the up is consumed without a snap.
        if (alignIndex == 0 && this.getChildAt(0).getTop() <= -this.alignHeight) {
          return true;
        }

        // slideY is minus the distance scrolled, built from the heights of items above the first
        // visible one plus that child's top. E.g. heights [200, 100], first visible item 1 and top
        // -40 give slideY = -240, which leaves 60 of alignHeight 300.
        int slideY = 0;

        for (int i = 0; i < firstPos && i < this.itemHeightList.size(); ++i) {
          slideY -= (Integer) this.itemHeightList.get(i);
        }

        slideY = slideY + this.getChildAt(0).getTop();
        int alignH = this.alignHeight;

        // Snap either past the align area or back to its start, depending on fling speed and direction
        if (velY > -1500.0F && velY < -this.minFlingVelocity) {
          if ((float) Math.abs(slideY) > (float) alignH * 0.02F) {
            this.autoScrollToOffset(alignH - Math.abs(slideY));
          } else {
            this.autoScrollToOffset(-Math.abs(slideY));
          }
          return true;
        }

        // A fast upward fling always completes the area unless heavySlideNoAnim is set.
        if (velY > -2.14748365E9F && velY < -1500.0F && !this.heavySlideNoAnim) {
          this.autoScrollToOffset(alignH - Math.abs(slideY));
          return true;
        }

        // A slow downward fling returns to the start unless more than 98% is scrolled (over 294 of
        // 300), in which case it completes.
        if (velY < 1500.0F && velY > (float) this.minFlingVelocity) {
          if ((float) Math.abs(slideY) > (float) alignH * 0.98F) {
            this.autoScrollToOffset(alignH - Math.abs(slideY));
          } else {
            this.autoScrollToOffset(-Math.abs(slideY));
          }
          return true;
        }

        // A fast downward fling always returns to the start.
        if (velY < 2.14748365E9F && velY > 1500.0F && !this.heavySlideNoAnim) {
          this.autoScrollToOffset(-Math.abs(slideY));
          return true;
        }

        // Below fling speed, the direction comes from where the finger lifted compared with where
        // it went down, using the same 2% and 98% thresholds.
        if (Math.abs(velY) < (float) this.minFlingVelocity) {
          if (event.getRawY() < this.downRawY) {
            if ((float) Math.abs(slideY) > (float) alignH * 0.02F) {
              this.autoScrollToOffset(alignH - Math.abs(slideY));
            } else {
              this.autoScrollToOffset(-Math.abs(slideY));
            }
          } else if ((float) Math.abs(slideY) > (float) alignH * 0.98F) {
            this.autoScrollToOffset(alignH - Math.abs(slideY));
          } else {
            this.autoScrollToOffset(-Math.abs(slideY));
          }
          return true;
        }
      }

      // Reached when no snap applies, e.g. a velocity of exactly ±1500 or exactly the minimum
      // fling speed, or a first item past the area.
      if (this.velocityTracker != null) {
        this.velocityTracker.clear();
        this.velocityTracker.recycle();
        this.velocityTracker = null;
      }
    }

    // Non-up events, and ups with no snap, get standard RecyclerView handling, including flings.
    return super.onTouchEvent(event);
  }

  public void setAlignHeight(int alignHeight) {
    this.alignHeight = alignHeight;
  }

  public void setAlignItemIndex(int alignItemIndex) {
    this.alignItemIndex = alignItemIndex;
  }

  public void setHeavySlideNoAnim(boolean heavySlideNoAnim) {
    this.heavySlideNoAnim = heavySlideNoAnim;
  }

  public void setIsBanTouch(boolean banTouch) {
    this.banTouch = banTouch;
  }

  /**
   * These heights replace the measured ones, and measureAlignHeight overwrites them only while
   * alignHeight is 0.
   */
  public void setItemHeightList(List<Integer> list) {
    this.itemHeightList.clear();
    this.itemHeightList.addAll(list);
  }

  public void setMarginTopPixel(int marginTopPixel) {
    this.marginTopPixel = marginTopPixel;
  }

  @Override
  public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
    this.scrollListener = listener;
  }

  public void setOnScrollPercentChangeListener(OnScrollPercentChangeListener listener) {
    this.percentListener = listener;
  }

  public void setTopDraggable(boolean topDraggable) {
    this.topDraggable = topDraggable;
  }

  private class AlignScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Starts at -1 so the first computed percent is always reported.
     */
    private float lastPercent = -1.0F;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      if (AutoPasteRecyclerView.this.getChildCount() != 0) {
        // State 0 is SCROLL_STATE_IDLE; a list at rest inside the area snaps to whichever end is
        // nearer. E.g. with alignHeight 300, |slideY| 160 moves forward by 140 and 120 moves back
        // by 120.
        if (newState == 0) {
          LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
          if (layoutManager == null) {
            return;
          }

          int firstPos = layoutManager.findFirstVisibleItemPosition();
          boolean pastAlignArea;
          if (AutoPasteRecyclerView.this.alignItemIndex == 0 && AutoPasteRecyclerView.this.getChildAt(0).getTop() <= -AutoPasteRecyclerView.this.alignHeight) {
            pastAlignArea = true;
          } else {
            pastAlignArea = false;
          }

          if (firstPos <= AutoPasteRecyclerView.this.alignItemIndex && AutoPasteRecyclerView.this.alignHeight != 0 && !pastAlignArea) {
            int offset = 0;

            for (int i = 0; i < firstPos && i < AutoPasteRecyclerView.this.itemHeightList.size(); ++i) {
              offset -= (Integer)AutoPasteRecyclerView.this.itemHeightList.get(i);
            }

            int slideY = offset + AutoPasteRecyclerView.this.getChildAt(0).getTop();
            int alignH = AutoPasteRecyclerView.this.alignHeight;
            // Going through the handler means autoScrollToOffset runs after this callback, and it
            // still skips the snap if a finger is down by then.
            Message message = AutoPasteRecyclerView.this.handler.obtainMessage();
            message.what = 104;
            message.arg1 = alignH - Math.abs(slideY);
            if ((float)Math.abs(slideY) > (float)alignH * 0.5F) {
              message.arg1 = alignH - Math.abs(slideY);
            } else {
              message.arg1 = -Math.abs(slideY);
            }

            AutoPasteRecyclerView.this.handler.sendMessageAtFrontOfQueue(message);
          }
        }

        // The client sees every state change, after any snap request has been queued.
        if (AutoPasteRecyclerView.this.scrollListener != null) {
          AutoPasteRecyclerView.this.scrollListener.onScrollStateChanged(recyclerView, newState);
        }

      }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      if (AutoPasteRecyclerView.this.getChildCount() >= 1) {
        AutoPasteRecyclerView parent = AutoPasteRecyclerView.this;
        View lastChild = parent.getChildAt(parent.getChildCount() - 1);
        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        if (layoutManager != null) {
          int childCount = recyclerView.getChildCount();
          int firstPos = layoutManager.findFirstVisibleItemPosition();
          // At the bottom when the last adapter item is laid out and its view ends at this view's
          // bottom edge.
          if (childCount + firstPos == layoutManager.getItemCount() && lastChild != null
              && lastChild.getBottom() == AutoPasteRecyclerView.this.getHeight()) {
            AutoPasteRecyclerView.this.reachedBottom = true;
          } else {
            AutoPasteRecyclerView.this.reachedBottom = false;
          }

          // Measuring here as well picks up the area if it was still 0 at touch down.
          AutoPasteRecyclerView.this.measureAlignHeight();
          float percent;
          if (firstPos <= AutoPasteRecyclerView.this.alignItemIndex && AutoPasteRecyclerView.this.alignHeight != 0) {
            int offset = 0;

            for (int i = 0; i < firstPos && i < AutoPasteRecyclerView.this.itemHeightList.size(); ++i) {
              offset -= (Integer)AutoPasteRecyclerView.this.itemHeightList.get(i);
            }

            int slideY = offset + AutoPasteRecyclerView.this.getChildAt(0).getTop();
            // Scrolled share of the align area, rounded to two decimals
            percent = Math.round((float)Math.abs(slideY) * 1.0F / (float)AutoPasteRecyclerView.this.alignHeight * 100.0F);
            percent /= 100.0F;
            // Only changes are reported; e.g. 240 of 300 reports 0.8.
            if (percent != this.lastPercent) {
              this.lastPercent = percent;
              if (AutoPasteRecyclerView.this.percentListener != null) {
                AutoPasteRecyclerView.this.percentListener.onPercentChanged(percent);
              }
            }
          } else if (firstPos > AutoPasteRecyclerView.this.alignItemIndex && this.lastPercent < 1.0F) {
            this.lastPercent = 1.0F;
            if (AutoPasteRecyclerView.this.percentListener != null) {
              AutoPasteRecyclerView.this.percentListener.onPercentChanged(this.lastPercent);
            }
          }

          if (AutoPasteRecyclerView.this.scrollListener != null) {
            AutoPasteRecyclerView.this.scrollListener.onScrolled(recyclerView, dx, dy);
          }

        }
      }
    }
  }

  /**
   * Receives the scrolled share of the align area, rounded to steps of 0.01.
   */
  public interface OnScrollPercentChangeListener {
    void onPercentChanged(float percent);
  }
}
