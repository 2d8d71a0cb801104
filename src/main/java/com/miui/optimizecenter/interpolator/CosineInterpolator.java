/*
 * Eases in and out along half a cosine wave; 0.5 maps to 0.5.
 */
package com.miui.optimizecenter.interpolator;

import android.view.animation.Interpolator;

public class CosineInterpolator implements Interpolator {
   public float getInterpolation(float input) {
      return (float)((Math.cos((double)input * Math.PI) - 1.0D) * -0.5D);
   }
}
