/*
 * Springs past 1 and settles, using 2^(-10x) times a sine of the given period. At input 0 the sine
 * term is -1, so the output is 0.
 */
package com.miui.optimizecenter.interpolator;

import android.view.animation.Interpolator;

public class ElasticOutInterpolator implements Interpolator {
   private float maxInput;
   private float period = 1.2F;

   public ElasticOutInterpolator(float period) {
      this.period = period;
      this.maxInput = 1.0F;
   }

   public float getInterpolation(float input) {
      float clamped = input;
      // Inputs at or above 1 are treated as 1.
      if (!(input < this.maxInput)) {
         clamped = this.maxInput;
      }

      return (float)(Math.pow(2.0D, (double)(-10.0F * clamped)) * Math.sin((double)(clamped - this.period / 4.0F) * 2.0D * Math.PI / (double)this.period) + 1.0D);
   }
}
