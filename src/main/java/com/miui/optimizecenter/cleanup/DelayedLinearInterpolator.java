/*
 * Keeps the output at 0 for the first 70% of the animation and then rises linearly to 1. For
 * example, t = 0.85 gives 0.15 / 0.3 = 0.5, and t = 1 gives 1.
 */
package com.miui.optimizecenter.cleanup;

import android.view.animation.Interpolator;

class DelayedLinearInterpolator implements Interpolator {
    final ResultFragment owner;

    DelayedLinearInterpolator(ResultFragment owner) {
        this.owner = owner;
    }

    @Override
    public float getInterpolation(float t) {
        float delayPoint = 0.7f;
        if (t < delayPoint) {
            return 0.0f;
        } else {
            return (t - delayPoint) / (1.0f - delayPoint);
        }
    }
}
