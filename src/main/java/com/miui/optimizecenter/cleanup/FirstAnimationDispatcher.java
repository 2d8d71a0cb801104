package com.miui.optimizecenter.cleanup;

import android.animation.ValueAnimator;

/**
 * Forwards each frame's value to every AnimationHelper progress listener; the animator must
 * produce Float values.
 */
class FirstAnimationDispatcher implements ValueAnimator.AnimatorUpdateListener {
    @Override  // android.animation.ValueAnimator$AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator valueAnimator0) {
        Float value = (Float)valueAnimator0.getAnimatedValue();
        for(Object object0: AnimationHelper.progressListeners) {
            ((AnimationHelper.ProgressListener)object0).onProgress(value);
        }
    }
}
