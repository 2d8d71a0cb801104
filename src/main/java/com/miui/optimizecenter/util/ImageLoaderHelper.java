/*
 * Sets up the shared Universal Image Loader on first use and exposes display option presets. The
 * presets differ in rounded corners, disk caching, icon pre-processing and placeholder images. All
 * displayImage overloads end in one of two entry points. Each entry point initializes the loader
 * once and then re-reads privacy consent to set the loader's network-download flag before queueing
 * the load, so network images are refused until consent is given. Overloads that take a drawable
 * or resource id show it on the view immediately, before the load starts.
 */
package com.miui.optimizecenter.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class ImageLoaderHelper {
    /**
     * Guarded by the synchronized initImageLoader, so the configuration is applied at most once
     * per process.
     */
    private static boolean initialized = false;

    public static final DisplayImageOptions roundedOptions;
    public static final DisplayImageOptions plainOptions;
    public static final DisplayImageOptions noCacheOptions;
    public static final DisplayImageOptions iconOptions;
    /**
     * Declared before the static block, so it is already set when iconOptions registers it as the
     * pre-processor.
     */
    public static final BitmapProcessor iconProcessor = new IconStyler();
    public static DisplayImageOptions defaultIconOptions;
    public static DisplayImageOptions defaultVideoOptions;

    static {
        DisplayImageOptions.Builder rawOptions = new DisplayImageOptions.Builder();
        rawOptions.cacheInMemory(true);
        rawOptions.cacheOnDisk(true);
        rawOptions.considerExifParams(true);
        // Corner radius of 24 pixels.
        rawOptions.displayer(new RoundedBitmapDisplayer(24));
        roundedOptions = rawOptions.build();

        rawOptions = new DisplayImageOptions.Builder();
        rawOptions.cacheInMemory(true);
        rawOptions.cacheOnDisk(true);
        rawOptions.considerExifParams(true);
        plainOptions = rawOptions.build();

        rawOptions = new DisplayImageOptions.Builder();
        rawOptions.cacheInMemory(true);
        // Memory-only caching: these images are never written to disk and are decoded again after
        // the memory cache evicts them.
        rawOptions.cacheOnDisk(false);
        rawOptions.considerExifParams(true);
        noCacheOptions = rawOptions.build();

        rawOptions = new DisplayImageOptions.Builder();
        rawOptions.cacheInMemory(true);
        rawOptions.cacheOnDisk(true);
        // The pre-processor runs before memory caching, so the styled icon, not the raw one, is
        // what gets cached.
        rawOptions.preProcessor(iconProcessor);
        rawOptions.considerExifParams(true);
        iconOptions = rawOptions.build();

        rawOptions = new DisplayImageOptions.Builder();
        rawOptions.cacheInMemory(true);
        rawOptions.cacheOnDisk(false);
        rawOptions.considerExifParams(true);
        // Shows icon_def both for an empty URI and for a failed load, and keeps nothing on disk.
        rawOptions.showImageForEmptyUri(R.drawable.icon_def);
        rawOptions.showImageOnFail(R.drawable.icon_def);
        defaultIconOptions = rawOptions.build();

        rawOptions = new DisplayImageOptions.Builder();
        rawOptions.cacheInMemory(true);
        rawOptions.cacheOnDisk(true);
        rawOptions.considerExifParams(true);
        rawOptions.showImageForEmptyUri(R.drawable.wechat_pic_default_video);
        rawOptions.showImageOnFail(R.drawable.wechat_pic_default_video);
        defaultVideoOptions = rawOptions.build();
    }

    private static synchronized void initImageLoader() {
        if (initialized) {
            return;
        }
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(Application.getInstance());
        // Three worker threads. With LIFO order, the most recently requested images, such as newly
        // visible list rows, load first.
        configBuilder.threadPoolSize(3);
        configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 52428800 bytes is 50 × 1024 × 1024, which is 50 MiB.
        configBuilder.diskCacheSize(52428800);
        configBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);
        // memory cache: one eighth of the app's memory class
        ActivityManager manager = (ActivityManager) Application.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Example: a memory class of 256 MB gives 256 × 1048576 / 8 = 33554432 bytes, which is 32
        // MiB.
        configBuilder.memoryCacheSize(manager.getMemoryClass() * 1024 * 1024 / 8);
        ImageLoader.getInstance().init(configBuilder.build());

        initialized = true;
    }

    public static void displayImage2(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, options, (ImageLoadingListener) null);
    }

    /**
     * Uses roundedOptions, while displayImage with the same arguments uses plainOptions.
     */
    public static void displayImage2(String uri, ImageView imageView, Drawable defaultImage) {
        imageView.setImageDrawable(defaultImage);
        displayImage2(uri, imageView, roundedOptions);
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        initImageLoader();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The flag is loader-wide and is re-read on every call, so a change in consent takes
        // effect from the next display request.
        imageLoader.denyNetworkDownloads(!PrivacyUtils.isPrivacyEnabled(Application.getInstance()));
        imageLoader.displayImage(uri, imageView, options, listener);
    }

    public static void displayImage(String uri, ImageView imageView) {
        displayImage2(uri, imageView, plainOptions);
    }

    public static void displayImage(String uri, ImageView imageView, Drawable defaultImage) {
        imageView.setImageDrawable(defaultImage);
        displayImage2(uri, imageView, plainOptions);
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options, int defaultResId) {
        imageView.setImageResource(defaultResId);
        displayImage2(uri, imageView, options);
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options, Drawable defaultImage) {
        imageView.setImageDrawable(defaultImage);
        displayImage2(uri, imageView, options);
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage2(uri, imageView, options);
    }

    /**
     * Like the four-argument displayImage, this overload re-reads privacy consent and updates the
     * loader's flag.
     */
    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
                                    ImageSize targetSize) {
        initImageLoader();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.denyNetworkDownloads(!PrivacyUtils.isPrivacyEnabled(Application.getInstance()));
        // targetSize fixes the decode size instead of measuring the view. No loading listener and
        // no progress listener are attached.
        imageLoader.displayImage(uri, new ImageViewAware(imageView), options, targetSize, null, null);
    }
}
