/*
 * A RecyclerView that treats its first headerCount items (one) as a collapsible header and snaps a
 * half-scrolled header open or shut. On touch down at the top, the header heights are recorded.
 * When the finger lifts, onTouchEvent picks a direction from fling velocity or drag direction;
 * when scrolling goes idle, ScrollListener posts a snap through ScrollHandler. Each snap ends in
 * autoSnap. ScrollListener also reports the scrolled fraction of the header to a
 * PercentChangeListener, and onDraw shades the area below the second child more strongly the
 * further the first child has moved.
 */
package com.miui.optimizecenter.selmevio.appclean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AutoPasteRecyclerView extends RecyclerView {

  private Paint bgPaint;

  /**
   * True between a down and its up or cancel; autoSnap ignores requests while it is set, so a snap
   * never fights a finger.
   */
  private boolean touchDown = false;
  private int minFlingVelocity;
  private int maxFlingVelocity;
  private VelocityTracker velocityTracker;
  /**
   * Raw Y at touch down, compared with the lift position to tell an upward drag from a downward
   * one on slow releases.
   */
  private float lastTouchY;
  private int activePointerId;
  private PercentChangeListener percentListener;
  private ScrollHandler scrollHandler;
  /**
   * When false, touches on the header while the list rests at its top are not handled by this
   * view.
   */
  private boolean topDraggable = false;

  /**
   * Entry i is the height of adapter position i, captured at the last touch down at the top.
   */
  private List<Integer> headerHeights = new ArrayList<>();
  private int headerCount;
  /**
   * Zero until the first capture; snapping and percent reporting are skipped while it is zero.
   */
  private int headerHeightSum;
  private boolean drawBg = true;

  public AutoPasteRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initTouchConfig();
  }

  public AutoPasteRecyclerView(Context context) {
    this(context, null);
  }

  public AutoPasteRecyclerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void initTouchConfig() {
    Context context = getContext();
    headerCount = 1;
    final ViewConfiguration configuration = ViewConfiguration.get(context);
    maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    scrollHandler = new ScrollHandler(this);
    addOnScrollListener(new ScrollListener());
  }

  /**
   * Only the sign of dy matters: a positive dy such as 120 smooth-scrolls to position 1, while 0
   * or a negative dy scrolls to position 0.
   */
  public void autoSnap(int dy) {
    if (touchDown) {
      return;
    }
    int endState = dy > 0 ? 1 : 0;
    smoothScrollToPosition(endState);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (drawBg) {
      drawHeaderShade(canvas);
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent e) {
    int action = e.getAction();
    // Intercept sees the down before any child does, so the gesture start is recorded even if a
    // child consumes the gesture.
    if (action == MotionEvent.ACTION_DOWN) {
      touchDown = true;
      lastTouchY = e.getRawY();
      activePointerId = e.getPointerId(0);
      int firstPosition = getChildAdapterPosition(getChildAt(0));
      if (firstPosition == 0) {
        // remember the header heights while the list is at its top
        headerHeights.clear();
        headerHeightSum = 0;
        // Sums only the header children that actually exist, up to headerCount.
        for (int i = 0; i < headerCount; ++ i) {
          if (i < getChildCount()) {
            View headerChild = getChildAt(i);
            int height = headerChild.getHeight();
            headerHeights.add(height);
            headerHeightSum += height;
          }
        }
      }
    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      // A child handled the gesture, so this list's own handler never sees the lift.
      touchDown = false;
    }
    return super.onInterceptTouchEvent(e);
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    if (getChildCount() == 0) {
      return super.onTouchEvent(e);
    }
    View firstChild = getChildAt(0);
    int firstPosition = getChildAdapterPosition(firstChild);
    if (!topDraggable && getChildCount() > 0) {
      int headerHeight = firstChild.getHeight();
      // Compares the raw screen Y with the header height; returning false leaves this touch
      // unhandled by the list.
      if (firstPosition == 0 && firstChild.getTop() == getPaddingTop()
        && e.getRawY() >= 0 && e.getRawY() <= headerHeight) {
        if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_UP
            || e.getAction() == MotionEvent.ACTION_CANCEL) {
          touchDown = false;
        }
        return false;
      }
    }
    // Obtained lazily and recycled at lift, so each gesture starts with a fresh tracker.
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(e);

    switch (e.getAction()) {
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        int scrollOffset = 0;
        touchDown = false;
        final VelocityTracker tracker = velocityTracker;
        tracker.computeCurrentVelocity(1000, maxFlingVelocity);
        final float velocityY = tracker.getYVelocity(activePointerId);
        // The offset is minus the heights of header items above the first visible one, plus that
        // child's top. With a 400 px header and a first-child top of -100, the offset is -100, so
        // 100 px are scrolled.
        if (firstPosition < headerCount && headerHeightSum != 0) {
          if (getChildCount() > 0) {
            for (int i = 0; i < firstPosition; ++ i) {
              scrollOffset -= headerHeights.get(i);
            }
            scrollOffset += firstChild.getTop();
            int headerHeight = headerHeightSum;

            // For an upward fling slower than 1500, more than 2% scrolled (8 px of 400) collapses
            // toward position 1, and less returns to position 0. Any faster upward fling
            // collapses, because headerHeight minus the scrolled part stays positive.
            boolean isFling = velocityY < -minFlingVelocity;
            if (velocityY > -1500 && isFling) {
              if (Math.abs(scrollOffset) > headerHeight * 0.02f) {
                autoSnap(headerHeight - Math.abs(scrollOffset));
              } else {
                autoSnap(-Math.abs(scrollOffset));
              }
            } else if (velocityY > - Integer.MAX_VALUE && velocityY < -1500) {
              autoSnap(headerHeight - Math.abs(scrollOffset));
            }

            // Downward flings are the mirror case: only more than 98% scrolled goes to position 1.
            // Any fast downward fling passes a non-positive dy and so returns to position 0.
            isFling = velocityY > minFlingVelocity;
            if (velocityY < 1500 && isFling) {
              if (Math.abs(scrollOffset) > headerHeight * 0.98f) {
                autoSnap(headerHeight - Math.abs(scrollOffset));
              } else {
                autoSnap(-Math.abs(scrollOffset));
              }
            } else if (velocityY < Integer.MAX_VALUE && velocityY > 1500) {
              autoSnap(-Math.abs(scrollOffset));
            }

            // On a slow release the drag direction decides instead, so even a small pull up
            // collapses and a small pull down expands.
            if (Math.abs(velocityY) < minFlingVelocity) {
              if (e.getRawY() < lastTouchY) { // drag up;
                if (Math.abs(scrollOffset) > headerHeight * 0.02f) {
                  autoSnap(headerHeight - Math.abs(scrollOffset));
                } else {
                  autoSnap(-Math.abs(scrollOffset));
                }
              } else {
                if (Math.abs(scrollOffset) > headerHeight * 0.98f) {
                  autoSnap(headerHeight - Math.abs(scrollOffset));
                } else {
                  autoSnap(-Math.abs(scrollOffset));
                }
              }
            }
          }
        } else if (firstPosition <= headerCount) {
          int headerHeight = headerHeightSum;
        }

        if (velocityTracker != null) {
          velocityTracker.clear();
          velocityTracker.recycle();
          velocityTracker = null;
        }
        break;
    }

    return super.onTouchEvent(e);
  }

  public void setDrawBg(boolean drawBg) {
    this.drawBg = drawBg;
  }

  public void setTopDraggable(boolean dragable) {
    this.topDraggable = dragable;
  }

  /**
   * Holds the view weakly, so a queued message does not keep it alive and is dropped once the view
   * is gone; message 104 carries the snap dy in arg1.
   */
  private static class ScrollHandler extends Handler {
    private WeakReference<AutoPasteRecyclerView> viewRef;
    public ScrollHandler(AutoPasteRecyclerView view) {
      this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 104) {
        if (viewRef == null) {
          return;
        }
        AutoPasteRecyclerView view = viewRef.get();
        if (view == null) {
          return;
        }
        view.autoSnap(msg.arg1);
      }
    }
  }

  private class ScrollListener extends RecyclerView.OnScrollListener {

    private int scrollOffset = 0;
    private int firstPosition;
    /**
     * Starts at -1 so the first computed percentage is always reported.
     */
    private float lastPercent = -1.0f;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
      int newStateIdle = RecyclerView.SCROLL_STATE_IDLE;
      // When scrolling stops partway through the header, it snaps at a 50% threshold. With a 400
      // px header, 250 px scrolled sends 150 (position 1) and 150 px scrolled sends -150 (position
      // 0). The message goes to the front of the queue.
      if (newState == newStateIdle) {
        View firstChild = recyclerView.getChildAt(0);
        int firstPosition = recyclerView.getChildAdapterPosition(firstChild);
        if (firstPosition < headerCount && headerHeightSum != 0) {
          if (recyclerView.canScrollVertically(1) && getChildCount() > 0) {
            int scrollOffset = 0;
            for (int i = 0; i < firstPosition; ++ i) {
              scrollOffset -= headerHeights.get(i);
            }
            scrollOffset += getChildAt(0).getTop();
            int headerHeight = headerHeightSum;
            Message message = scrollHandler.obtainMessage();
            message.what = 104;
            message.arg1 = headerHeight - Math.abs(scrollOffset);
            if (Math.abs(scrollOffset) > headerHeight * 0.5f) {
              message.arg1 = headerHeight - Math.abs(scrollOffset);
            } else {
              message.arg1 = -Math.abs(scrollOffset);
            }
            scrollHandler.sendMessageAtFrontOfQueue(message);
          }
        }
      }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      View firstChild = recyclerView.getChildAt(0);
      firstPosition = recyclerView.getChildAdapterPosition(firstChild);
      scrollOffset = 0;
      if (firstPosition < headerCount && headerHeightSum != 0) {
        if (getChildCount() > 0) {
          for (int i = 0; i < firstPosition; ++ i) {
            scrollOffset -= headerHeights.get(i);
          }
          scrollOffset += getChildAt(0).getTop();
          // The fraction is rounded to two decimals, so 137 of 400 px becomes 0.34. The listener
          // hears only changed values.
          float percentage = Math.round(Math.abs(scrollOffset) * 1.0f / headerHeightSum * 100) / 100.0f;
          if (percentage != lastPercent) {
            lastPercent = percentage;
            if (percentListener != null) {
              percentListener.onPercentChange(percentage);
            }
          }
        }
        return;
      } else if (firstPosition > headerCount && lastPercent < 1.0f) {
        lastPercent = 1.0f;
        if (percentListener != null) {
          percentListener.onPercentChange(lastPercent);
        }
      }
    }
  }

  public void setmPercentChangeListener(PercentChangeListener listener) {
    percentListener = listener;
  }

  /**
   * Receives 0 when the header is fully shown, rising to 1 as it scrolls away.
   */
  public interface PercentChangeListener {
    void onPercentChange(float percentage);
  }

  /**
   * Nothing is drawn with fewer than two children, or while position 0 sits unscrolled. Opacity is
   * min(|top|/60, 1)·255, so a top of -30 gives 127. The paint is created once and then reused.
   */
  private void drawHeaderShade(Canvas canvas) {
    int numChild = getChildCount();
    if (numChild < 2) return;
    final View childView = getChildAt(0);
    int postion = getChildAdapterPosition(childView);
    int top = childView.getTop();
    if (postion == 0 && top >= 0) {
      return;
    }
    int alphaBase = 60;
    float alpha = Math.abs(top) / (float) alphaBase;
    alpha = Math.min(alpha, 1.0f);
    alpha = 255 * alpha;
    if (bgPaint == null) {
      bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      int bgColor = getContext().getResources().getColor(R.color.color_fb_main_bg);
      bgPaint.setColor(bgColor);
      bgPaint.setStyle(Paint.Style.FILL);
    }
    bgPaint.setAlpha((int) alpha);
    int topHeight = getChildAt(1).getTop();
    canvas.drawRect(0, topHeight, getWidth(), getHeight(), bgPaint);
  }
}
