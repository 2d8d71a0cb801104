/*
 * Quartic ease-out interpolator returning 1 − (t − 1)⁴, so progress starts fast; 0.5 maps to
 * 0.9375.
 */
package com.miui.optimizecenter.main.widget.interpolator;

import android.view.animation.Interpolator;

public class EaseOutQuartInterpolator implements Interpolator
{
    @Override
    public float getInterpolation(float input)
    {
        input -= 1;
        return -1 * (input * input * input * input - 1) + 0;
    }
}
