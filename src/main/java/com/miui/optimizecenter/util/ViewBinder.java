/*
 * Null-tolerant view helpers: each one skips a null view. The image helpers hand the URL to
 * ImageLoaderHelper, either with its icon options or with its plain options plus a placeholder
 * drawable.
 */
package com.miui.optimizecenter.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewBinder {

    public static void setTextSafely(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public static void loadImage(ImageView imageView, String url) {
        if (imageView != null) {
            ImageLoaderHelper.displayImage(url, imageView, ImageLoaderHelper.iconOptions);
        }
    }

    public static void loadImageWithPlaceholder(ImageView imageView, String url, Drawable placeholder) {
        if (imageView != null) {
            ImageLoaderHelper.displayImage(url, imageView, ImageLoaderHelper.plainOptions, placeholder);
        }
    }
}
