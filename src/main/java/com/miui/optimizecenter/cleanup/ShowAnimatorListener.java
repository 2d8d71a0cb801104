/*
 * When the arrow's animation starts, places the scroll-down arrow at the given Y offset and scales
 * it to 70% in both directions.
 */
package com.miui.optimizecenter.cleanup;

import android.animation.Animator;

class ShowAnimatorListener extends AnimatorListenerBase {
    final ResultFragment owner;
    final int startY;

    ShowAnimatorListener(ResultFragment owner, int startY) {
        this.owner = owner;
        this.startY = startY;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.scrollDownArrow.setTranslationY(startY);
        owner.scrollDownArrow.setScaleX(0.7f);
        owner.scrollDownArrow.setScaleY(0.7f);
    }
}
