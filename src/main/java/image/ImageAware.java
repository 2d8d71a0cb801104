/*
 * Describes a target for a loaded image: its view, the width, height and scale type to load for, a
 * hash key that identifies it, and tests for whether a bitmap or drawable is acceptable.
 */
package image;

import display.ScaleType;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface ImageAware {
  boolean isBitmapValid(Bitmap bitmap);

  boolean isDrawableValid(Drawable drawable);

  View getView();

  int getWidth();

  int getHeight();

  ScaleType getScaleType();

  int hashKey();

  boolean isRecyclable();
}
