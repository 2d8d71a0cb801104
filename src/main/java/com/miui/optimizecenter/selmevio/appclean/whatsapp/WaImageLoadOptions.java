package com.miui.optimizecenter.selmevio.appclean.whatsapp;

import android.graphics.Bitmap;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;

import d.f.a.b.DisplayImageOptions;
import d.f.a.b.a.ImageScaleType;
import d.f.a.b.a.ImageSize;
import d.f.a.b.c.b_2;

/**
 * Shared display options and target sizes for WhatsApp thumbnails. Every field is built once, when
 * the class is first loaded.
 */
public class WaImageLoadOptions {
    /**
     * RGB_565 uses two bytes per pixel and drops alpha. This halves the bitmap memory of an
     * ARGB_8888 thumbnail.
     */
    public static DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
            .a(true).b(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .b(R.drawable.wechat_pic_default_image)
            .d(true)
            .displayer(new b_2(24))
            .c(true)
            .a();

    /**
     * Same settings as sOptions, except that no placeholder drawable is set.
     */
    public static DisplayImageOptions sVideoOptions = new DisplayImageOptions.Builder()
            .a(true).b(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .d(true)
            .displayer(new b_2(24))
            .c(true)
            .a();

    /**
     * Square thumbnail: width and height both read image_thumb_size through
     * Application.getInstance() at class load.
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
