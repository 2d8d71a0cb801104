/*
 * Animator listener that hides the fragment's stop button once its animation ends, after the base
 * listener's end handling. Visibility 8 is View.GONE, so the button also gives up its layout
 * space.
 */
package com.miui.optimizecenter.cleanup;

import android.animation.Animator;

class HideOnAnimationEndListener extends AnimatorListenerBase {
    final ScanAndCleanFragment fragment;

    HideOnAnimationEndListener(ScanAndCleanFragment scanAndCleanFragment0) {
        this.fragment = scanAndCleanFragment0;
    }

    @Override  // com.miui.optimizecenter.cleanup.AnimatorListenerBase
    public void onAnimationEnd(Animator animator0) {
        super.onAnimationEnd(animator0);
        this.fragment.stopButton.setVisibility(8);
    }
}
