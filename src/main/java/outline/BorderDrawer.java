/*
 * Draws a border outline and a mask over the area outside it, with both paths built by the helper
 * from either per-corner values or a single radius. updateBounds must run after the stroke, corner
 * or radius settings change, because it rebuilds the stroke path and the clip path that drawStroke
 * and drawMask only replay. getPath builds a fresh outline for a given rect without touching that
 * stored state.
 */
package outline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;

import miuix.smooth.c_2;

public class BorderDrawer {
  private int strokeColor = 0;
  private int strokeWidth = 0;
  private Paint strokePaint;
  private Paint maskPaint;
  private Path strokePath;
  private Path clipPath;
  private c_2 smoothHelper;
  private RectF rect;
  private float[] corners;
  private float radius;

  public BorderDrawer() {
    // Flag 1 is Paint.ANTI_ALIAS_FLAG.
    this.maskPaint = new Paint(1);
    this.strokePaint = new Paint(1);
    this.strokePaint.setStyle(Paint.Style.STROKE);
    this.strokePath = new Path();
    this.clipPath = new Path();
    this.smoothHelper = new c_2();
    this.rect = new RectF();
  }

  private Path buildPath(Path path, RectF bounds, float[] corners, float radius, float insetX, float insetY) {
    c_2.b_2 shape;
    // A non-null corners array takes precedence over the radius.
    if (corners == null) {
      shape = this.smoothHelper.r(bounds, radius, insetX, insetY);
    } else {
      shape = this.smoothHelper.s(bounds, corners, insetX, insetY);
    }

    path = this.smoothHelper.w(path, shape);
    return path;
  }

  public void drawMask(Canvas canvas, Xfermode xfermode) {
    this.maskPaint.setXfermode(xfermode);
    canvas.drawPath(this.clipPath, this.maskPaint);
    // Clearing the xfermode keeps the caller's transfer mode from carrying into the next drawMask
    // call on this shared paint.
    this.maskPaint.setXfermode(null);
  }

  public void drawStroke(Canvas canvas) {
    // The stroke is drawn only when the width, the paint alpha and the color alpha are all
    // non-zero. The same test picks the inset in getPath and updateBounds.
    if (this.strokeWidth != 0 && this.strokePaint.getAlpha() != 0 && Color.alpha(this.strokeColor) != 0) {
      canvas.save();
      this.strokePaint.setStrokeWidth((float)this.strokeWidth);
      this.strokePaint.setColor(this.strokeColor);
      canvas.drawPath(this.strokePath, this.strokePaint);
      canvas.restore();
    }
  }

  public Path getPath(Rect rect) {
    float inset;
    // The do-while(false) only lets break skip the default. For example, a drawn stroke of width 4
    // gives an inset of 2.5, and no stroke gives 0.5.
    do {
      if (this.strokeWidth != 0 && this.strokePaint.getAlpha() != 0 && Color.alpha(this.strokeColor) != 0) {
        inset = (float)this.strokeWidth / 2.0F;
        inset += 0.5F;
        break;
      }

      inset = 0.5F;
    } while(false);

    Path path = new Path();
    // The rect is used as given, without the half-pixel widening that updateBounds applies.
    RectF bounds = new RectF(rect);
    return this.buildPath(path, bounds, this.corners, this.radius, inset, inset);
  }

  public void updateBounds(Rect rect) {
    // Widens the bounds by half a pixel on every side, so a rect of 0,0,100,100 becomes
    // -0.5,-0.5,100.5,100.5.
    this.rect.set((float)rect.left - 0.5F, (float)rect.top - 0.5F, (float)rect.right + 0.5F, (float)rect.bottom + 0.5F);
    float inset;
    if (this.strokeWidth != 0 && this.strokePaint.getAlpha() != 0 && Color.alpha(this.strokeColor) != 0) {
      inset = (float)this.strokeWidth / 2.0F;
    } else {
      inset = 0.0F;
    }

    inset += 0.5F;
    this.strokePath = this.buildPath(this.strokePath, this.rect, this.corners, this.radius, inset, inset);
    if (this.clipPath != null) {
      this.clipPath.reset();
    } else {
      this.clipPath = new Path();
    }

    // The clip path covers the bounds outside the smooth outline.
    this.clipPath.addRect(this.rect, Path.Direction.CW);
    this.clipPath.op(this.strokePath, Path.Op.DIFFERENCE);
  }

  /**
   * An alpha of 0 disables the stroke and drops the inset to 0.5 at the next updateBounds.
   */
  public void setStrokeAlpha(int alpha) {
    this.strokePaint.setAlpha(alpha);
  }

  public void setCorners(float[] corners) {
    this.corners = corners;
  }

  public void setRadius(float radius) {
    this.radius = radius;
  }

  public void setStrokeColor(int color) {
    this.strokeColor = color;
  }

  public void setStrokeWidth(int width) {
    this.strokeWidth = width;
  }
}
