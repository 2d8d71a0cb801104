/*
 * Adapts an ImageView as an image target. Loaded bitmaps or drawables are set on it, and animation
 * drawables are started. When the base class reports no positive size, width and height fall back
 * to the view's maximum width and height, read by reflection. The scale type comes from the view
 * while the reference still yields it.
 */
package image;

import display.ScaleType;

import logging.Logger;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class ImageViewAware extends ViewAware {
  // Reads an int field of ImageView by reflection; 0 when unset or out of range.
  private static int readIntField(Object target, String name) {
    int value = 0;
    try {
      // The field is looked up on ImageView itself, so this also works for subclasses. Any
      // reflection failure is logged and yields 0.
      Field field = ImageView.class.getDeclaredField(name);
      field.setAccessible(true);
      value = (int)field.get(target);
      if (value <= 0 || value >= Integer.MAX_VALUE) value = 0;
    } catch (Exception e) {
      Logger.logError(e);
    }
    return value;
  }

  public ImageViewAware(ImageView imageView) {
    super(imageView);
  }

  @Override
  protected void setBitmap(Bitmap bitmap, View view) {
    ((ImageView)view).setImageBitmap(bitmap);
  }

  @Override
  protected void setDrawable(Drawable drawable, View view) {
    ((ImageView)view).setImageDrawable(drawable);
    if (drawable instanceof AnimationDrawable) {
      ((AnimationDrawable)drawable).start();
    }
  }

  @Override
  public ImageView getView() {
    return (ImageView)super.getView();
  }

  @Override
  public int getHeight() {
    int height = super.getHeight();
    // For example, a view not yet measured with a max height of 200 reports 200. With no max set,
    // it stays 0.
    if (height <= 0) {
      ImageView imageView = (ImageView)this.viewRef.get();
      // When the reference yields no view, the base value is returned unchanged.
      if (imageView != null) {
        height = readIntField(imageView, "mMaxHeight");
      }
    }
    return height;
  }

  @Override
  public int getWidth() {
    int width = super.getWidth();
    if (width <= 0) {
      ImageView imageView = (ImageView)this.viewRef.get();
      if (imageView != null) {
        width = readIntField(imageView, "mMaxWidth");
      }
    }
    return width;
  }

  @Override
  public ScaleType getScaleType() {
    ImageView imageView = (ImageView)this.viewRef.get();
    return imageView != null ? ScaleType.forView(imageView) : super.getScaleType();
  }
}
