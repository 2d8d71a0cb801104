/*
 * Single-method contract that maps an input bitmap to a resulting bitmap.
 */
package graphics.transform;

import android.graphics.Bitmap;

public interface BitmapTransform {
  Bitmap transform(Bitmap image);
}
