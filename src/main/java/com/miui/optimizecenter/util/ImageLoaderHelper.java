package com.miui.optimizecenter.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;

import d.f.a.b.d_2;
import d.f.a.b.e_2;
import d.f.a.b.g.a_2;
import d.f.a.b.g_2;

public class ImageLoaderHelper {
    /**
     * Read and written only inside synchronized initImageLoader, so setup runs once.
     */
    private static boolean initialized = false;

    public static final d_2 roundedOptions;
    public static final d_2 plainOptions;
    public static final d_2 noCacheOptions;
    public static final d_2 iconOptions;
    public static final a_2 iconProcessor = new IconStyler();
    public static d_2 defaultIconOptions;
    public static d_2 defaultVideoOptions;

    static {
        d_2.a_2 rawOptions = new d_2.a_2();
        rawOptions.a(true);
        rawOptions.b(true);
        rawOptions.c(true);
        rawOptions.a(new d.f.a.b.c.b_2(24));
        roundedOptions = rawOptions.a();

        rawOptions = new d_2.a_2();
        rawOptions.a(true);
        rawOptions.b(true);
        rawOptions.c(true);
        plainOptions = rawOptions.a();

        rawOptions = new d_2.a_2();
        rawOptions.a(true);
        rawOptions.b(false);
        rawOptions.c(true);
        noCacheOptions = rawOptions.a();

        // This is the only option set that applies iconProcessor to loaded bitmaps.
        rawOptions = new d_2.a_2();
        rawOptions.a(true);
        rawOptions.b(true);
        rawOptions.a(iconProcessor);
        rawOptions.c(true);
        iconOptions = rawOptions.a();

        rawOptions = new d_2.a_2();
        rawOptions.a(true);
        rawOptions.b(false);
        rawOptions.c(true);
        rawOptions.a(R.drawable.icon_def);
        rawOptions.b(R.drawable.icon_def);
        defaultIconOptions = rawOptions.a();

        rawOptions = new d_2.a_2();
        rawOptions.a(true);
        rawOptions.b(true);
        rawOptions.c(true);
        rawOptions.a(R.drawable.wechat_pic_default_video);
        rawOptions.b(R.drawable.wechat_pic_default_video);
        defaultVideoOptions = rawOptions.a();
    }

    /**
     * Every display path calls this first, so configuration happens lazily on the first image
     * request.
     */
    private static synchronized void initImageLoader() {
        if (initialized) {
            return;
        }
        g_2.a_2 configBuilder = new g_2.a_2(Application.getInstance());
        configBuilder.c(3);
        configBuilder.a(new d.f.a.a.a.b.c_2());
        configBuilder.a(52428800);
        configBuilder.a(d.f.a.b.a.g.LIFO);
        // memory cache: one eighth of the app's memory class
        ActivityManager manager = (ActivityManager) Application.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Example: a memory class of 256 gives 256 * 1024 * 1024 / 8 = 33554432 bytes. This
        // arithmetic is done in int.
        configBuilder.b(manager.getMemoryClass() * 1024 * 1024 / 8);
        e_2.a().a(configBuilder.a());

        initialized = true;
    }

    public static void displayImage2(String uri, ImageView imageView, d_2 options) {
        displayImage(uri, imageView, options, (d.f.a.b.f.a_2) null);
    }

    /**
     * This placeholder overload uses roundedOptions, while the one taking only a Drawable uses
     * plainOptions.
     */
    public static void displayImage2(String uri, ImageView imageView, Drawable defaultImage) {
        // The placeholder is set on the view before the load is requested.
        imageView.setImageDrawable(defaultImage);
        displayImage2(uri, imageView, roundedOptions);
    }

    public static void displayImage(String uri, ImageView imageView, d_2 options, d.f.a.b.f.a_2 listener) {
        initImageLoader();
        e_2 imageLoader = e_2.a();
        // The privacy setting is read again on each call, so a change applies to the next image
        // shown.
        imageLoader.a(!PrivacyUtils.isPrivacyEnabled(Application.getInstance()));
        imageLoader.a(uri, imageView, options, listener);
    }

    public static void displayImage(String uri, ImageView imageView) {
        displayImage2(uri, imageView, plainOptions);
    }

    public static void displayImage(String uri, ImageView imageView, Drawable defaultImage) {
        imageView.setImageDrawable(defaultImage);
        displayImage2(uri, imageView, plainOptions);
    }

    public static void displayImage(String uri, ImageView imageView, d_2 options, int defaultResId) {
        imageView.setImageResource(defaultResId);
        displayImage2(uri, imageView, options);
    }

    public static void displayImage(String uri, ImageView imageView, d_2 options, Drawable defaultImage) {
        imageView.setImageDrawable(defaultImage);
        displayImage2(uri, imageView, options);
    }

    public static void displayImage(String uri, ImageView imageView, d_2 options) {
        displayImage2(uri, imageView, options);
    }

    /**
     * This overload initializes the loader but does not pass the privacy flag, unlike the
     * four-argument displayImage.
     */
    public static void displayImage(String uri, ImageView imageView, d_2 options,
                                    d.f.a.b.a.e_2 targetSize) {
        initImageLoader();
        e_2 imageLoader = e_2.a();
        imageLoader.a(uri, new d.f.a.b.e.b_2(imageView), options, targetSize, null, null);
    }
}
