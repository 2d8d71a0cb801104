/*
 * Quartic ease-in interpolator returning t to the fourth power, so 0.5 maps to 0.0625.
 */
package com.miui.optimizecenter.main.widget.interpolator;

import android.view.animation.Interpolator;

public class EaseInQuartInterpolator implements Interpolator
{

    @Override
    public float getInterpolation(float input)
    {
        return 1 * input * input * input * input + 0;
    }

}
