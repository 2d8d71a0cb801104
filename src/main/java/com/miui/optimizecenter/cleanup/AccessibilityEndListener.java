/*
 * When an animation ends, sends accessibility event 8 from the first child of the owner's recycler
 * view. Nothing is sent while the recycler is null or has no children.
 */
package com.miui.optimizecenter.cleanup;

import android.animation.Animator;
import android.view.View;

import com.miui.optimizecenter.animation.listener.SimpleAnimatorListener;

class AccessibilityEndListener extends SimpleAnimatorListener {
    final ResultFragment owner;

    AccessibilityEndListener(ResultFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (owner.recyclerView != null) {
            View firstView = owner.recyclerView.getChildAt(0);
            if (firstView != null) {
                firstView.sendAccessibilityEvent(8);
            }
        }
    }
}
