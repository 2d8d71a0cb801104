/*
 * Loads images into ImageView instances through ImageLoaderHelper using one of three shared option
 * sets, all of which cache in memory and honor EXIF orientation. The default set also caches on
 * disk, one set skips the disk cache, and the round set restyles each decoded bitmap as an icon
 * before it is cached. Overloads that take a placeholder set it on the view first, so it shows
 * until the load replaces it, and cancel stops a pending load for a view.
 */
package com.miui.optimizecenter.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.miui.optimizecenter.Application;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import miui.content.res.IconCustomizer;

/**
 * Static helpers that route every load through ImageLoaderHelper (which sets up the shared
 * ImageLoader on first use) with one of the
 * option sets below.
 */
public class ImageUtil {
    public static final String URI_PKG_ICON = "pkg_icon://";
    public static final String URI_APK_ICON = "apk_icon://";

    /**
     * Default set with memory and disk caching; it differs from OPTIONS_NO_CACHE_DISK only in the
     * disk flag.
     */
    public static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    public static final DisplayImageOptions OPTIONS_NO_CACHE_DISK = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .build();

    public final static DisplayImageOptions OPTIONS_ROUND = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .preProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bitmap) {
                    // Locks on the shared options object, so only one loader thread at a time runs
                    // the icon styling below.
                    synchronized (OPTIONS_ROUND) {
                        // Styles a copy made by createBitmap and wrapped with the application's
                        // resources, rather than the decoded bitmap itself.
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(Application.getInstance().getResources(), Bitmap.createBitmap(bitmap));
                        Drawable drawable = IconCustomizer.generateIconStyleDrawable(bitmapDrawable);
                        Bitmap outputBitmap = ((BitmapDrawable)drawable).getBitmap();
                        // If the styled drawable carries no bitmap, the unstyled input is returned
                        // so the load still shows an image.
                        if (outputBitmap == null) {
                            outputBitmap = bitmap;
                        }
                        return outputBitmap;
                    }
                }
            })
            .considerExifParams(true)
            .build();

    public static void diplay(String uri, ImageView v) {
        ImageLoaderHelper.displayImage(uri, v, OPTIONS);
    }

    public static void diplay(String uri, ImageView v, Drawable def) {
        v.setImageDrawable(def);
        ImageLoaderHelper.displayImage(uri, v, OPTIONS);
    }

    public static void diplay(String uri, ImageView v, int resId) {
        v.setImageResource(resId);
        ImageLoaderHelper.displayImage(uri, v, OPTIONS);
    }

    public static void diplay(String uri, ImageView v, DisplayImageOptions options, int resId) {
        v.setImageResource(resId);
        ImageLoaderHelper.displayImage(uri, v, options);
    }

    public static void diplay(String uri, ImageView v, DisplayImageOptions options) {
        ImageLoaderHelper.displayImage(uri, v, options);
    }

    /**
     * Cancels the pending load bound to this view, so a reused view does not later receive an
     * older image.
     */
    public static void cancel(ImageView imageView) {
        ImageLoader.getInstance().cancelDisplayTask(imageView);
    }
}
