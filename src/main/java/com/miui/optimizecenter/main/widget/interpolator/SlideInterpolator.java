package com.miui.optimizecenter.main.widget.interpolator;

import android.view.animation.Interpolator;

/**
 * Curve of a view sliding into place: quick at first, settling gently, 1-(1-t)^3 (0.5 maps to
 * 0.875).
 */
public class SlideInterpolator implements Interpolator
{
    @Override
    public float getInterpolation(float input)
    {
        float rest = 1 - input;
        return 1 - rest * rest * rest;
    }
}
