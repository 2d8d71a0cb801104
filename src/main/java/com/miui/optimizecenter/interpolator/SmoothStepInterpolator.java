/*
 * Smoothstep 3x² − 2x³, flat at both ends; 0.5 maps to 0.5.
 */
package com.miui.optimizecenter.interpolator;

import android.view.animation.Interpolator;

public class SmoothStepInterpolator implements Interpolator {
   public float getInterpolation(float input) {
      return input * input * (3.0F - input * 2.0F);
   }
}
