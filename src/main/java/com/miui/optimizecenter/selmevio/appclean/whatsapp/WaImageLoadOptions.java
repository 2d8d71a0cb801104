/*
 * Shared Universal Image Loader settings for the WhatsApp cleaner's image and video thumbnails,
 * plus the target sizes to decode them at. Every field is a static built when the class loads. The
 * sizes are read from app resources through Application.getInstance(), so that instance must exist
 * before anything touches this class.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp;

import android.graphics.Bitmap;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class WaImageLoadOptions {
    /**
     * Caches decoded bitmaps in memory only and decodes as RGB_565 (two bytes per pixel, no
     * alpha). It downsamples by an integer factor, honours EXIF orientation and draws with 24 px
     * rounded corners. Resetting the view first keeps a recycled view from showing its previous
     * image while the placeholder is up.
     */
    public static DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .showImageOnLoading(R.drawable.wechat_pic_default_image)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(24))
            .resetViewBeforeLoading(true)
            .build();

    /**
     * Same settings as sOptions, but with no loading placeholder.
     */
    public static DisplayImageOptions sVideoOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(24))
            .resetViewBeforeLoading(true)
            .build();

    /**
     * Square size: both sides come from the single image_thumb_size integer.
     */
    public static ImageSize sThumbSize =
            new ImageSize(
                    Application.getInstance().getResources().getInteger(
                            R.integer.image_thumb_size),
                    Application.getInstance().getResources().getInteger(
                            R.integer.image_thumb_size));

    public static ImageSize sMaxSize =
            new ImageSize(
                    Application.getInstance().getResources().getInteger(
                            R.integer.max_image_size_width),
                    Application.getInstance().getResources().getInteger(
                            R.integer.max_image_size_height));

}
