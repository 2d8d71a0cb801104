/*
 * Passes a URL and view to ImageDisplay with one of two option sets and ignores a null view; only
 * the placeholder variant supplies a drawable.
 */
package app.util2;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class ImageLoadUtils {
    public static void loadImageWithPlaceholder(ImageView imageView, String imageUrl, Drawable placeholder) {
        if (imageView != null) {
            ImageDisplay.displayWithDrawable(imageUrl, imageView, ImageDisplay.defaultOptions, placeholder);
        }
    }

    public static void loadImage(ImageView imageView, String imageUrl) {
        if (imageView != null) {
            ImageDisplay.display(imageUrl, imageView, ImageDisplay.processedOptions);
        }
    }
}
