/*
 * Image target with no view. It only carries a key, a size and a scale type, accepts any bitmap or
 * drawable, and reports itself as not recyclable.
 */
package image;

import display.ImageSize;
import display.ScaleType;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

public class ImageSpec implements ImageAware {
  protected final String key;
  protected final ImageSize imageSize;
  protected final ScaleType scaleType;

  public ImageSpec(String key, ImageSize imageSize, ScaleType scaleType) {
    // Size and scale type are required. A null or empty key is allowed but changes how hashKey
    // works.
    if (imageSize == null) {
      throw new IllegalArgumentException("imageSize must not be null");
    } else if (scaleType == null) {
      throw new IllegalArgumentException("scaleType must not be null");
    } else {
      this.key = key;
      this.imageSize = imageSize;
      this.scaleType = scaleType;
    }
  }

  @Override
  public int getWidth() {
    return this.imageSize.getWidth();
  }

  @Override
  public int getHeight() {
    return this.imageSize.getHeight();
  }

  @Override
  public boolean isRecyclable() {
    return false;
  }

  @Override
  public boolean isBitmapValid(Bitmap bitmap) {
    return true;
  }

  @Override
  public boolean isDrawableValid(Drawable drawable) {
    return true;
  }

  @Override
  public View getView() {
    // There is no view, so callers always get null here.
    return null;
  }

  @Override
  public ScaleType getScaleType() {
    return this.scaleType;
  }

  @Override
  public int hashKey() {
    // With a null or empty key, the identity hash of this object is used, so such specs are told
    // apart by object rather than by content. Equal non-empty keys give equal results.
    return TextUtils.isEmpty(this.key) ? super.hashCode() : this.key.hashCode();
  }
}
