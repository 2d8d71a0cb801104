/*
 * Hides the helper's view once the animation finishes; only onAnimationEnd is overridden, and the
 * other callbacks keep AnimatorListenerBase's behavior.
 */
package com.miui.optimizecenter.cleanup.guide.sidekick;

import android.animation.Animator;
import android.view.View;

import com.miui.optimizecenter.cleanup.AnimatorListenerBase;

class SidekickAnimatorListener extends AnimatorListenerBase {
    final ScanHelper helper;

    SidekickAnimatorListener(ScanHelper helper) {
        this.helper = helper;
    }

    public void onAnimationEnd(Animator animation) {
        // A null view is skipped rather than dereferenced.
        if (this.helper.view != null) {
            // GONE, so the view also stops taking layout space.
            this.helper.view.setVisibility(View.GONE);
        }
    }
}
