/*
 * Animator listener for a FloatTextView. When the animation ends or is cancelled, it sets the
 * view's text to its targetValue, so the final number shows even if the animation stops early.
 */
package com.miui.optimizecenter.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FloatTextAnimListener extends AnimatorListenerAdapter {
    final FloatTextView floatTextView;

    FloatTextAnimListener(FloatTextView floatTextView) {
        this.floatTextView = floatTextView;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        this.floatTextView.setDisplayText(String.valueOf(this.floatTextView.targetValue));
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.floatTextView.setDisplayText(String.valueOf(this.floatTextView.targetValue));
    }
}
