/*
 * Skips a null ImageView and passes the string and view to ImageLoadUtils2, with its
 * defaultOptions plus a placeholder drawable or with its iconOptions.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class ImageLoadUtils {
    public static void loadImageWithPlaceholder(ImageView imageView, String str, Drawable drawable) {
        if (imageView != null) {
            ImageLoadUtils2.loadImageWithDrawable(str, imageView, ImageLoadUtils2.defaultOptions, drawable);
        }
    }

    public static void loadImage(ImageView imageView, String str) {
        if (imageView != null) {
            ImageLoadUtils2.loadImage(str, imageView, ImageLoadUtils2.iconOptions);
        }
    }
}
