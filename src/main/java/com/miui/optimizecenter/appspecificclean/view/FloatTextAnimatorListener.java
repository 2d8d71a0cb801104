/*
 * When a FloatTextViewCompat animation ends or is cancelled, this listener writes the view's
 * targetValue as its text, so the display settles on the final value even after an interruption.
 */
package com.miui.optimizecenter.appspecificclean.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FloatTextAnimatorListener extends AnimatorListenerAdapter {
    final FloatTextViewCompat textView;

    FloatTextAnimatorListener(FloatTextViewCompat textView) {
        this.textView = textView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        textView.setValueText(String.valueOf(textView.targetValue));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        textView.setValueText(String.valueOf(textView.targetValue));
    }
}
