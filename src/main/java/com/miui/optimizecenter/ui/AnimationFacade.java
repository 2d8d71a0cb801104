/*
 * Gives views a null-checked entry point to AnimationHelper. Each method returns quietly when a
 * required view is null or UiUtils.isAnimationEnabled reports false, and otherwise delegates a
 * single call.
 */
package com.miui.optimizecenter.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public class AnimationFacade {

    public static void cancelAnimation(View view) {
        if (view != null && UiUtils.isAnimationEnabled()) {
            AnimationHelper.cancelViewAnimation(view);
        }
    }

    /**
     * Forwards the list view's motion event unchanged.
     */
    public static void forwardScrollEvent(AbsListView view, MotionEvent ev) {
        if(view != null && UiUtils.isAnimationEnabled()) {
            AnimationHelper.forwardScroll(view, ev);
        }
    }

    public static void playFadeIn(View view) {
        if (view != null && UiUtils.isAnimationEnabled()) {
            AnimationHelper.fadeIn(view);
        }
    }

    public static void playFadeOut(View view) {
        if (view != null && UiUtils.isAnimationEnabled()) {
            AnimationHelper.fadeOut(view);
        }
    }

    /**
     * Delegates with reset set to true, so AnimationHelper runs its reset step first.
     */
    public static void playDefaultAnimation(View view) {
        if(view != null && UiUtils.isAnimationEnabled()) {
            AnimationHelper.animateWithReset(view, true);
        }
    }

    /**
     * Both views must be non-null; if either is missing, nothing runs.
     */
    public static void playPairAnimation(View view, View pairedView) {
        if (view != null && pairedView != null && UiUtils.isAnimationEnabled()) {
            AnimationHelper.animatePair(view, pairedView);
        }
    }

    public static void playStateAnimation(View view) {
        if(view != null && UiUtils.isAnimationEnabled()) {
            AnimationHelper.stateTo(view);
        }
    }
}
