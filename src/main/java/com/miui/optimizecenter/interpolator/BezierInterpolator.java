/*
 * Cubic Bezier easing with fixed ends (0,0) and (1,1) and two control points. getInterpolation
 * solves x(t) = input for t by Newton iteration, then returns y(t). Coefficients are recomputed
 * into the shared PointF fields on every sample, so a call reads values left by the previous one.
 */
package com.miui.optimizecenter.interpolator;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class BezierInterpolator implements Interpolator {
   /**
    * Polynomial coefficients: x(t) = ((c·t + b)·t + a)·t, and likewise for y.
    */
   protected PointF coefficientC = new PointF();
   protected PointF coefficientB = new PointF();
   protected PointF coefficientA = new PointF();
   protected PointF startPoint;
   protected PointF endPoint;

   public BezierInterpolator(float startX, float startY, float endX, float endY) {
      this(new PointF(startX, startY), new PointF(endX, endY));
   }

   public BezierInterpolator(PointF start, PointF end) {
      // Only x coordinates are limited to [0, 1], which keeps x(t) usable for solving; y may leave
      // that range to overshoot.
      if (start.x >= 0.0F && start.x <= 1.0F) {
         if (end.x >= 0.0F && end.x <= 1.0F) {
            this.startPoint = start;
            this.endPoint = end;
         } else {
            throw new IllegalArgumentException("endX value must be in the range [0, 1]");
         }
      } else {
         throw new IllegalArgumentException("startX value must be in the range [0, 1]");
      }
   }

   private float sampleCurveX(float t) {
      // With control points (0.25, 0.1) and (0.25, 1): a = 0.75, b = -0.75, c = 1, so x(0.5) =
      // 0.3125.
      this.coefficientA.x = this.startPoint.x * 3.0F;
      this.coefficientB.x = (this.endPoint.x - this.startPoint.x) * 3.0F - this.coefficientA.x;
      this.coefficientC.x = 1.0F - this.coefficientA.x - this.coefficientB.x;
      return t * (this.coefficientA.x + (this.coefficientB.x + this.coefficientC.x * t) * t);
   }

   private float sampleCurveDerivativeX(float t) {
      // Uses coefficients set by the latest sampleCurveX, which solveCurveX always calls first
      // with the same t.
      return this.coefficientA.x + t * (this.coefficientB.x * 2.0F + this.coefficientC.x * 3.0F * t);
   }

   protected float sampleCurveY(float t) {
      this.coefficientA.y = this.startPoint.y * 3.0F;
      this.coefficientB.y = (this.endPoint.y - this.startPoint.y) * 3.0F - this.coefficientA.y;
      this.coefficientC.y = 1.0F - this.coefficientA.y - this.coefficientB.y;
      return t * (this.coefficientA.y + (this.coefficientB.y + this.coefficientC.y * t) * t);
   }

   // Newton's method to find t for a given x
   protected float solveCurveX(float x) {
      // Starts from t = x and takes up to 13 Newton steps, stopping once x(t) is within 0.001 of
      // the target.
      float t = x;

      for(int i = 1; i < 14; ++i) {
         float error = this.sampleCurveX(t) - x;
         if ((double)Math.abs(error) < 0.001D) {
            break;
         }

         t -= error / this.sampleCurveDerivativeX(t);
      }

      return t;
   }

   public float getInterpolation(float input) {
      return this.sampleCurveY(this.solveCurveX(input));
   }
}
