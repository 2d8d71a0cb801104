package com.miui.optimizecenter.cleanup;

import android.animation.ValueAnimator;

/**
 * Forwards each frame's value to every AnimationHelper value listener; the animator must
 * produce Float values.
 */
class SecondAnimationDispatcher implements ValueAnimator.AnimatorUpdateListener {
    @Override  // android.animation.ValueAnimator$AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator valueAnimator0) {
        Float value = (Float)valueAnimator0.getAnimatedValue();
        for(Object object0: AnimationHelper.floatListeners) {
            ((AnimationHelper.ValueListener)object0).onValueChanged(value);
        }
    }
}
