/*
 * Implements Animation.AnimationListener so it can be attached to a view animation; repeat
 * notifications are ignored.
 */
package com.miui.optimizecenter.animation2;

import android.view.animation.Animation;

public class AnimationStateListener implements Animation.AnimationListener {

    @Override
    public void onAnimationEnd(Animation animation) {
        throw null;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // empty;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        throw null;
    }
}
