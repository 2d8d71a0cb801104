/*
 * Lays out a body, a two-piece tail and three alternative flame frames from one elapsed-time
 * counter that advance() adds to. Each advance() call first maps elapsed to a phase in
 * updatePhase(), then that phase's method moves position and rewrites drawable bounds. draw2()
 * only paints whatever bounds were last set. setSize() has to come before advancing, since every
 * layout derives from center and height. The listener is called when the phase changes to the
 * ascent, after which the rocket stays shrunk near the top margin.
 */
package com.miui.optimizecenter.onekeyclean.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.miui.alterel.R;
import com.miui.optimizecenter.interpolator.BezierInterpolator;

import java.lang.ref.WeakReference;

/**
 * Lays out and draws the one-key clean rocket: its body, its tail and the jet flames,
 * driven by the elapsed animation time.
 */
public class RocketAnimator {

  private final static float ORIGINAL_TAIL_RATIO = 0.35f;

  /**
   * Scale the rocket shrinks to at the end of the ascent, also used to place it so its top edge
   * meets topMargin.
   */
  private static float tailRatio = ORIGINAL_TAIL_RATIO; // between 0~1

  private Drawable bodyDrawable;

  private Drawable tailBottomDrawable;

  private Drawable topDrawable;

  /**
   * Flame frames; the one at tailIndex replaces the two-piece tail whenever tailIndex is not -1.
   */
  private Drawable[] tailDrawables;

  private int width = 0;

  private int height = 0;

  /**
   * Milliseconds accumulated toward the next 50 ms shake step in swing().
   */
  private int tickCounter;

  private int rocketHeight;

  private int rocketWidth;

  private int tailHeight;

  private int tailWidth;

  /**
   * How far the tail's top piece and the flames overlap the lower edge of the body, scaled along
   * with it.
   */
  private int tailCoincide;

  private Point position = new Point(0, 0);

  private Point center = new Point(0, 0);

  private float scale = 1f;

  private float scaleStep = 0.1f;

  /**
   * Even index into offsets; the x offset here is paired with the y offset after it.
   */
  private int offsetIndex;

  private WeakReference<RocketListener> listener;

  private final static int PHASE_NONE = 0;

  private final static int PHASE_RISE_AND_PULSE = 1;

  private final static int PHASE_LAUNCH = 2;

  private final static int PHASE_ROCKET_READY = 3;

  private final static int PHASE_ASCEND = 4;

  private final static int PHASE_DUMMY = 5;

  private int phase = 0;

  private long elapsed;

  private int cardMarginTop;

  private int adMarginTop;

  /**
   * Distance from the view top to the shrunk rocket's top edge at the end; setAdMode picks one of
   * two dimensions, card margin by default.
   */
  private int topMargin;

  private int upTransY;

  /**
   * -1 means draw tailBottomDrawable and topDrawable; 0 to 2 selects one flame frame.
   */
  private int tailIndex = -1;

  private BezierInterpolator interpolator;

  private int duration;

  /**
   * Read by swing() as x, y pairs.
   */
  private static int[] offsets = new int[]{ 0, 0, 2, 1, -4, 5, -2, 2, 2, 6, -1, 6, -3, 5, 1, 7,
      4, 2, -3, 7, 3, 6, -2, 4, 1, 2, 0, 5, -2, 8, 4, 7, 2, 9, -3, 8, 4, 6, -4, 6, 4, 4, -2, 5,
      3, 6, -2, 9, 2, 8, -2, 10, 1, 9, -4, 4, 3, 5, -2, 3, 2, 5, -3, 4, 3, 7, -4, 5, 4, 4, 3, 2, -3,
      3, 2, 2, -1, 0, 0, 1 };

  public RocketAnimator(Resources res) {
    Bitmap bodyBitmap = BitmapFactory.decodeResource(res, R.drawable.onekey_clean_rocket_body);
    Bitmap topBitmap = BitmapFactory.decodeResource(res, R.drawable.onekey_clean_rocket_top);
    Bitmap bottomBitmap =
        BitmapFactory.decodeResource(res, R.drawable.onekey_clean_rocket_tail_buttom);
    bodyDrawable = new BitmapDrawable(res, bodyBitmap);
    topDrawable = new BitmapDrawable(res, topBitmap);
    tailBottomDrawable = new BitmapDrawable(res, bottomBitmap);

    tailDrawables = new Drawable[3];
    Bitmap tail1Bitmap = BitmapFactory.decodeResource(res, R.drawable.onekey_clean_tail5);
    Bitmap tail2Bitmap = BitmapFactory.decodeResource(res, R.drawable.onekey_clean_tail6);
    Bitmap tail3Bitmap = BitmapFactory.decodeResource(res, R.drawable.onekey_clean_tail7);
    tailDrawables[0] = new BitmapDrawable(res, tail1Bitmap);
    tailDrawables[1] = new BitmapDrawable(res, tail2Bitmap);
    tailDrawables[2] = new BitmapDrawable(res, tail3Bitmap);

    rocketHeight = (int) res.getDimension(R.dimen.onekey_clean_rocket_height);
    rocketWidth = (int) res.getDimension(R.dimen.onekey_clean_rocket_width);
    tailHeight = (int) res.getDimension(R.dimen.onekey_clean_tail_height);
    tailWidth = (int) res.getDimension(R.dimen.onekey_clean_tail_width);
    tailCoincide = (int) res.getDimension(R.dimen.onekey_clean_rocket_tail_coincide);
    cardMarginTop = (int) res.getDimension(R.dimen.onekey_clean_card_rocket_margin_top);
    adMarginTop = (int) res.getDimension(R.dimen.onekey_clean_ad_rocket_margin_top);
    upTransY = (int) res.getDimension(R.dimen.onekey_clean_rocket_up_trans_y);
    topMargin = cardMarginTop;

    // set drawable bounds
    bodyDrawable.setBounds(0, 0, 0, 0);
    topDrawable.setBounds(0, 0, 0, 0);
    tailBottomDrawable.setBounds(0, 0, 0, 0);

    // Length in ms of the swing phase only; the ascent starts at duration + 850.
    duration = 3000;

    // Eases the ascent's progress before it drives position and scale.
    interpolator = new BezierInterpolator(0.4f, 0, 0.2f, 1f);
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public boolean hasSize() {
    // True once setSize() has given a nonzero size.
    return (width + height) > 0;
  }

  public void setAdMode(boolean isAdMode) {
    topMargin = isAdMode ? adMarginTop : cardMarginTop;
  }

  public void setSize(int width, int height) {
    this.width = width;
    this.height = height;

    // Integer halves, e.g. a width of 1081 gives center x 540.
    center.set(width / 2, height / 2);
  }

  public void setListener(RocketListener listener) {
    // Held weakly so the animator does not keep the listener alive; a collected listener is simply
    // skipped.
    this.listener = new WeakReference<RocketListener>(listener);
  }

  public void advance(long ms) {
    elapsed += ms;
    // Compared after updatePhase() so onAscendStart fires only on the advance whose phase changes
    // to the ascent, not on every frame of it.
    int lastPhase = phase;
    updatePhase();

    if ((lastPhase != phase) && (phase == PHASE_ASCEND) && (listener != null)) {
      RocketListener rocketListener = listener.get();
      if (rocketListener != null) {
        rocketListener.onAscendStart();
      }
    }

    switch (phase) {
    case PHASE_NONE:
      reset();
      break;
    case PHASE_RISE_AND_PULSE:
      riseAndPulse();
      break;
    case PHASE_LAUNCH:
      launchPhase();
      break;
    case PHASE_ROCKET_READY:
      swing(ms);
      break;
    case PHASE_ASCEND:
      ascend();
      break;
    case PHASE_DUMMY:
      centerRocket();
      break;
    }
  }

  private void reset() {
    // Body and two-piece tail at full size on center, flames off.
    position.set(center.x, center.y);

    float s = 1.0f;
    layoutBody(s);
    tailIndex = -1;
    layoutTail(s, s);
  }

  private void riseAndPulse() {
    int targetY = upTransY;

    position.set(center.x, center.y);
    // Linear rise reaching upTransY at 750 ms, e.g. upTransY 200 at elapsed 375 lifts 100.
    int transY = (int) (targetY * ((elapsed * 1.0f) / 750f));
    position.offset(0, -transY);

    layoutBody(1.0f);

    // The tail pulses per call, not by time: scale climbs by 0.1 at first, then moves in 0.057
    // steps, turning down once above 1.3 and up at or below 1.0.
    scale += scaleStep;
    if (scale > 1.3f) {
      scaleStep = -0.057f;
    } else if (scale <= 1.0f) {
      scaleStep = 0.057f;
    }

    layoutTail(scale, 1.0f);
  }

  private void launchPhase() {
    if (elapsed > 850) {
      return;
    }
    position.set(center.x, center.y);

    int translationY = upTransY;
    // ratio runs 0 to 1 across 750–850 ms, bringing the rocket from upTransY above center back to
    // center; e.g. elapsed 800 gives ratio 0.5 and half of upTransY.
    float start = (elapsed - 750) * 1.0f;
    float ratio = start / 100f;
    position.offset(0, -(int) (translationY * (1 - ratio)));
    layoutBody(1f);
    int hafTailWidth = tailWidth / 2;
    int halfRockHeight = rocketHeight / 2;
    // For the first 57% the two-piece tail stretches by ratio/0.43*2+1, e.g. 0.43 gives 3;
    // afterwards one flame frame per 14% of the phase.
    if (ratio < 0.57f) {
      tailIndex = -1;
      layoutTail((ratio / 0.43f) * 2.0f + 1.0f, 1.0f);
    } else {
      double rat = ratio;
      if (rat < 0.71) {
        tailIndex = 0;
      } else if (rat < 0.85) {
        tailIndex = 1;
      } else {
        tailIndex = 2;
      }

      // The flame starts inside the body's lower edge and reaches the bottom of the view.
      tailDrawables[tailIndex].setBounds(position.x - hafTailWidth,
          position.y + halfRockHeight - tailCoincide,
          position.x + hafTailWidth, height);
    }
  }

  private void ascend() {
    position.set(center.x, center.y);

    final int riseDuration = 300;
    // Ascent start time; with the default 3000 that is 3850 ms.
    int totalDuration = duration + 850;
    if (elapsed > totalDuration + riseDuration) {
      return;
    }

    // While ascending, elapsed lies in [totalDuration, totalDuration+300), so the modulo leaves
    // time since the ascent began; e.g. 4000 with 3850 gives 150/300 = 0.5. Clamped at 1.
    float ratio = (elapsed % totalDuration) * 1.0f / riseDuration;
    if (ratio >= 1f) {
      ratio = 1f;
    }
    float transRatio = interpolator.getInterpolation(ratio);
    // Lift that puts the center where the rocket, shrunk to tailRatio, has its top edge at
    // topMargin.
    float translationY = height / 2 - (topMargin + 0.5f * rocketHeight * tailRatio);
    float transY = translationY * transRatio;
    position.offset(0, (int) -transY);

    // Scale eases from 1 at progress 0 to tailRatio at progress 1, e.g. 0.35 + 0.65*(1-t).
    float s = (1f - tailRatio) * (1 - transRatio) + tailRatio;

    layoutBody(s);
    // Flame frames play in reverse order 2, 1, 0 over the first 43% of eased progress; then the
    // two-piece tail returns, its length factor falling from 3 to 1.
    if (transRatio > 0.43f) {
      tailIndex = -1;
      layoutTail((1 - (transRatio - 0.43f) / 0.57f) * 2 + 1, s);
    } else {
      double rat = transRatio;
      if (rat < 0.14) {
        tailIndex = 2;
      } else if (rat < 0.28) {
        tailIndex = 1;
      } else {
        tailIndex = 0;
      }
      // The flame's bottom rises with the rocket, ending transY above the view bottom.
      tailDrawables[tailIndex].setBounds((int) (position.x - tailWidth * s / 2),
          (int) (position.y + (rocketHeight / 2 - tailCoincide) * s),
          (int) (position.x + tailWidth * s / 2), (int) (height - transY));
    }
  }

  private void updatePhase() {
    // With duration d: 0 is none, under 750 rise, under 850 launch, under d+850 swing, the next
    // 300 ms ascend, then stay at the top.
    if (elapsed == 0) {
      phase = PHASE_NONE;
      return;
    }

    if (elapsed < 750) {
      phase = PHASE_RISE_AND_PULSE;
    } else if (elapsed < 850) {
      phase = PHASE_LAUNCH;
    } else if (elapsed < duration + 850) {
      phase = PHASE_ROCKET_READY;
    } else if (elapsed < duration + 1150) {
      phase = PHASE_ASCEND;
    } else {
      phase = PHASE_DUMMY;
    }
  }

  /**
   * Puts the rocket in the ascent's end state, shrunk to tailRatio with its top at topMargin;
   * advance() calls it for every frame after the ascent.
   */
  public void centerRocket() {
    float ratio = tailRatio;

    position.set(center.x, center.y);
    float translationY = height / 2 - (topMargin + 0.5f * rocketHeight * ratio);
    int transY = (int) translationY;
    position.offset(0, -transY);

    tailIndex = -1;
    layoutBody(tailRatio);
    layoutTail(1f, tailRatio);
  }

  /**
   * The top piece covers the last tailCoincide*scale of the body; the bottom piece starts at the
   * body's lower edge and is (tailHeight - tailCoincide)*scale long, stretched by years.
   */
  private void layoutTail(float years, float scale) {
    int halfTailWidth = (int) (tailWidth * scale / 2);
    int halfRocketHeight = (int) (rocketHeight * scale / 2);
    topDrawable.setBounds(position.x - halfTailWidth,
        (int) (position.y + halfRocketHeight - tailCoincide * scale),
        position.x + halfTailWidth, position.y + halfRocketHeight);
    int bottomHeight = (int) ((tailHeight - tailCoincide) * scale);

    bottomHeight = (int) (bottomHeight * years);

    tailBottomDrawable.setBounds(position.x - halfTailWidth,
        position.y + halfRocketHeight, position.x + halfTailWidth,
        position.y + halfRocketHeight + bottomHeight);
  }

  /**
   * Centers the body on position at the given scale.
   */
  private void layoutBody(float scale) {
    int halfWidth = (int) (rocketWidth * scale / 2);
    int halfHeight = (int) (rocketHeight * scale / 2);

    bodyDrawable.setBounds(position.x - halfWidth, position.y - halfHeight,
        position.x + halfWidth, position.y + halfHeight);
  }

  private void swing(long ms) {
    position.set(center.x, center.y);

    // step to the next shake offset every 50 ms
    tickCounter += ms;
    // Keeping only the remainder carries leftover time into the next step; at most one step per
    // call.
    if (tickCounter > 50) {
      tickCounter = tickCounter % 50;

      offsetIndex += 2;
      // Wraps before offsetIndex + 1 would read past the end.
      if (offsetIndex + 1 >= offsets.length) {
        offsetIndex = 0;
      }
    }
    position.offset(offsets[offsetIndex], offsets[offsetIndex + 1]);

    layoutBody(1.0f);

    tailIndex = 2;
    // Uses the last flame frame, reaching to the view bottom.
    tailDrawables[tailIndex].setBounds(position.x - tailWidth / 2, position.y
            + rocketHeight / 2 - tailCoincide, position.x + tailWidth / 2,
        height);
  }

  /**
   * Paints the body first so the tail or flame lies over its overlapped lower edge.
   */
  public void draw2(Canvas canvas) {
    bodyDrawable.draw(canvas);

    if (tailIndex != -1) {
      tailDrawables[tailIndex].draw(canvas);
    } else {
      tailBottomDrawable.draw(canvas);
      topDrawable.draw(canvas);
    }
  }

  /**
   * Callback for the moment the ascent begins.
   */
  public interface RocketListener {
    void onAscendStart();
  }
}
