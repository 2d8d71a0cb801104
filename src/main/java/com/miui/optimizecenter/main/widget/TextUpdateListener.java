/*
 * Animator listener that, on either end or cancel, sets the FloatTextView's text to its finalValue
 * so the shown number finishes on the target.
 */
package com.miui.optimizecenter.main.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TextUpdateListener extends AnimatorListenerAdapter {
    final FloatTextView view;

    TextUpdateListener(FloatTextView floatTextView) {
        this.view = floatTextView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.view.updateText(String.valueOf(this.view.finalValue));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.view.updateText(String.valueOf(this.view.finalValue));
    }
}
