/*
 * Quartic ease-in-out: the first half returns 8t⁴ and the second 1 − 8(1 − t)⁴, meeting at 0.5
 * when t is 0.5.
 */
package com.miui.optimizecenter.main.widget.interpolator;

import android.view.animation.Interpolator;

public class EaseInOutQuartInterpolator implements Interpolator
{

    @Override
    public float getInterpolation(float input)
    {
        float val = 2 * input;
        if (val < 1)
            return 1.0f / 2 * val * val * val * val + 0;
        val -= 2;
        return -1.0f / 2 * (val * val * val * val - 2) + 0;

    }

}
