/*
 * Drawable that paints a circle centred in its bounds in one of three styles chosen by mode: an
 * inset fill with an outer stroke, a ring-sized fill with a stroke, or a solid fill with an inner
 * stroke. The radius is half the shorter side times scale, minus small offsets that keep strokes
 * inside the bounds. The inset and ring styles draw the fill only while checked or active. The
 * stroke exists only if a nonzero stroke colour was passed, and setAlpha sets its alpha from the
 * active flag.
 */
package app.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CircleDrawable extends Drawable {
   private boolean active;
   private boolean checked;
   private boolean dimmed;
   private Paint fillPaint;
   private int fillColor;
   private boolean hasStroke;
   private int mode;
   private float scale;
   private int strokeAlphaActive;
   private int strokeAlphaInactive;
   private Paint strokePaint;
   private int strokeColor;
   private float strokeWidth;

   public CircleDrawable(int paintColor, int fillColor, int strokeColor, int strokePaintColor, int strokeAlphaActive, int strokeAlphaInactive, boolean checked) {
      this.mode = 0;
      this.strokeWidth = 2.0F;
      boolean hasStroke = true;
      this.active = true;
      this.dimmed = false;
      this.fillPaint = new Paint();
      this.strokePaint = new Paint();
      this.scale = 1.0F;
      this.fillPaint.setAntiAlias(true);
      this.fillPaint.setColor(paintColor);
      this.fillColor = fillColor;
      this.strokeColor = strokeColor;
      // A stroke colour of 0 means no stroke: the stroke paint stays unconfigured and no stroke is
      // ever drawn.
      if (strokePaintColor == 0) {
         hasStroke = false;
      }

      this.hasStroke = hasStroke;
      if (hasStroke) {
         this.strokePaint.setAntiAlias(true);
         this.strokePaint.setColor(strokePaintColor);
         this.strokePaint.setStyle(Paint.Style.STROKE);
         this.strokePaint.setStrokeWidth(this.strokeWidth);
      }

      this.strokeAlphaActive = strokeAlphaActive;
      this.strokeAlphaInactive = strokeAlphaInactive;
      this.checked = checked;
   }

   public CircleDrawable(int paintColor, int fillColor, int strokeColor, boolean checked) {
      // Passes stroke colour 0, so this drawable never has a stroke.
      this(paintColor, fillColor, strokeColor, 0, 0, 0, checked);
   }

   private void drawInset(Canvas canvas, int centerX, int centerY, int radius) {
      float fillRadius;
      if (this.checked) {
         // With radius 50, scale 1 and stroke width 2, a checked circle fills to 47 after the 1 px
         // below and an unchecked one to 49; the stroke is centred at 48, covering 47 to 49.
         fillRadius = (float)radius * this.scale - this.strokeWidth;
      } else {
         fillRadius = (float)radius * this.scale;
      }

      fillRadius -= 1.0F;
      if (this.isActive()) {
         canvas.drawCircle((float)centerX, (float)centerY, fillRadius, this.fillPaint);
      }

      // The stroke is hidden while dimmed, in this style only.
      if (this.hasStroke && !this.dimmed) {
         canvas.drawCircle((float)centerX, (float)centerY, (float)radius * this.scale - this.strokeWidth / 2.0F - 1.0F, this.strokePaint);
      }
   }

   private void drawRing(Canvas canvas, int centerX, int centerY, int radius) {
      // Unlike the inset style, the fill always leaves room for the stroke, checked or not.
      float fillRadius = (float)radius * this.scale - this.strokeWidth - 1.0F;
      if (this.isActive()) {
         canvas.drawCircle((float)centerX, (float)centerY, fillRadius, this.fillPaint);
      }

      if (this.hasStroke) {
         canvas.drawCircle((float)centerX, (float)centerY, (float)radius * this.scale - this.strokeWidth / 2.0F - 1.0F, this.strokePaint);
      }
   }

   private void drawSolid(Canvas canvas, int centerX, int centerY, int radius) {
      float baseRadius = (float)radius;
      float scale = this.scale;
      canvas.drawCircle((float)centerX, (float)centerY, baseRadius * scale - 1.0F, this.fillPaint);
      if (this.hasStroke) {
         // The stroke is inset by a fixed 2 px, not by strokeWidth: with radius 50 the fill
         // reaches 49 and the stroke is centred at 47.
         canvas.drawCircle((float)centerX, (float)centerY, baseRadius * scale - 1.0F - 2.0F, this.strokePaint);
      }

   }

   private boolean isActive() {
      return this.checked || this.active;
   }

   public void draw(Canvas canvas) {
      Rect bounds = this.getBounds();
      int right = bounds.right;
      int left = bounds.left;
      // Integer division: bounds 0,0,101,60 give centre 50,30 and radius 30.
      int centerX = (right + left) / 2;
      int top = bounds.top;
      int bottom = bounds.bottom;
      int centerY = (top + bottom) / 2;
      int radius = Math.min(right - left, bottom - top) / 2;
      // mode 0 draws the inset circle, 1 the ring, any other value the solid circle
      int mode = this.mode;
      if (mode != 0) {
         if (mode != 1) {
            this.drawSolid(canvas, centerX, centerY, radius);
         } else {
            this.drawRing(canvas, centerX, centerY, radius);
         }
      } else {
         this.drawInset(canvas, centerX, centerY, radius);
      }

   }

   public int getAlpha() {
      return this.fillPaint.getAlpha();
   }

   public int getOpacity() {
      // PixelFormat.TRANSLUCENT, since the corners outside the circle stay transparent.
      return -3;
   }

   /**
    * Only stores the flag; the fill follows it on the next draw, and the stroke alpha follows it
    * on the next setAlpha.
    */
   public void setActive(boolean active) {
      this.active = active;
   }

   public void setAlpha(int alpha) {
      this.fillPaint.setAlpha(alpha);
      if (this.hasStroke) {
         // The stroke ignores the passed alpha and uses the active or inactive value given at
         // construction.
         if (this.active) {
            this.strokePaint.setAlpha(this.strokeAlphaActive);
         } else {
            this.strokePaint.setAlpha(this.strokeAlphaInactive);
         }
      }

   }

   /**
    * Only the fill gets the filter; the stroke keeps its own colour.
    */
   public void setColorFilter(ColorFilter filter) {
      this.fillPaint.setColorFilter(filter);
   }

   public void setDimmed(boolean dimmed) {
      this.dimmed = dimmed;
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   public void setScale(float scale) {
      this.scale = scale;
   }

   /**
    * Changes the stroke radii in the inset and ring styles, but not the solid style's fixed 2 px
    * offset.
    */
   public void setStrokeWidth(float strokeWidth) {
      this.strokeWidth = strokeWidth;
      this.strokePaint.setStrokeWidth(strokeWidth);
   }
}
