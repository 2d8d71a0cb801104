/*
 * Holds two process-wide animators and two static listener lists that every caller shares: a slide
 * from 0 to 1 over 400 ms and a fade from 1 to 0.7 over 200 ms. Each start method cancels a
 * running animator of its kind, builds a new one, attaches an update dispatcher and then clears
 * that kind's listener list, so listeners have to be added after the start call. The reset methods
 * cancel the animator, detach its update listeners, and drop both the animator and its listeners.
 */
package com.miui.optimizecenter.cleanup;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import com.miui.optimizecenter.interpolator.BezierInterpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimationHelper {
    public static ValueAnimator fadeAnimator;
    public static ValueAnimator slideAnimator;
    /**
     * Filled through addFloatListener, which skips null and entries already present by contains.
     * Emptied whenever the fade starts or is reset.
     */
    static List<ValueListener> floatListeners = new ArrayList<>();
    /**
     * Filled through addProgressListener with the same duplicate check. Emptied whenever the slide
     * starts or is reset.
     */
    static List<ProgressListener> progressListeners = new ArrayList<>();

    public static void resetAll() {
        resetFadeAnimation();
        resetSlideAnimation();
    }

    public static void resetFadeAnimation() {
        if (fadeAnimator != null) {
            if (fadeAnimator.isRunning()) {
                fadeAnimator.cancel();
            }
            fadeAnimator.removeAllUpdateListeners();
            fadeAnimator = null;
        }
        floatListeners.clear();
    }

    public static void resetSlideAnimation() {
        if (slideAnimator != null) {
            if (slideAnimator.isRunning()) {
                slideAnimator.cancel();
            }
            slideAnimator.removeAllUpdateListeners();
            slideAnimator = null;
        }
        progressListeners.clear();
    }

    public static void addProgressListener(ProgressListener listener) {
        if (listener != null && !progressListeners.contains(listener)) {
            progressListeners.add(listener);
        }
    }

    public static void startSlideAnimation(long startDelay) {
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
        }

        slideAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        slideAnimator.setDuration(400L);
        slideAnimator.setInterpolator(new BezierInterpolator(0.6f, 0.35f, 0.19f, 1.0f));
        slideAnimator.setStartDelay(startDelay);

        slideAnimator.addUpdateListener(new FirstAnimationDispatcher());

        // Clearing here drops any listener added before this call, so callers register theirs
        // after starting the slide.
        progressListeners.clear();

        slideAnimator.start();
    }

    public static void startFadeAnimation(long startDelay) {
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }

        // A deceleration factor of 2 makes the value fall fastest at the start and level off near
        // 0.7.
        fadeAnimator = ValueAnimator.ofFloat(1.0f, 0.7f);
        fadeAnimator.setDuration(200L);
        fadeAnimator.setStartDelay(startDelay);
        fadeAnimator.setInterpolator(new DecelerateInterpolator(2.0f));

        floatListeners.clear();

        fadeAnimator.addUpdateListener(new SecondAnimationDispatcher());
        fadeAnimator.start();
    }

    public static void addFloatListener(ValueListener listener) {
        if (listener != null && !floatListeners.contains(listener)) {
            floatListeners.add(listener);
        }
    }

    public interface ProgressListener {
        void onProgress(float progress);
    }

    public interface ValueListener {
        void onValueChanged(float value);
    }

    /**
     * Lets one object be added to both the float list and the progress list.
     */
    public interface CombinedListener extends ValueListener, ProgressListener {
    }
}
