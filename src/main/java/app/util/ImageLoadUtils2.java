/*
 * Configures a shared image loader once and displays images from URIs into ImageViews with preset
 * display options. Every load path first runs ensureInitialized. It then turns off network
 * downloads whenever the privacy check returns false, before handing the request to the loader.
 * Several helpers first show a placeholder in the view and then delegate through
 * loadImageWithOptions to loadImageWithListener. The options and sizes are built in static
 * initialisers from application resources, so the Application instance must exist before this
 * class loads.
 */
package app.util;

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

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;

import miui.content.res.IconCustomizer;

public abstract class ImageLoadUtils2 {
    private static boolean initialized;
    /**
     * Runs the icon customizer on each decoded bitmap for iconOptions. The lock on this processor
     * lets only one loader thread style at a time. If styling throws or returns no bitmap, the
     * decoded bitmap is kept.
     */
    public static final BitmapProcessor iconProcessor = new BitmapProcessor() {
        @Override
        public Bitmap process(Bitmap bitmap) {
            synchronized (ImageLoadUtils2.iconProcessor) {
                try {
                    Bitmap styled = IconCustomizer.generateIconStyleDrawable(new BitmapDrawable(Application.getInstance().getResources(), Bitmap.createBitmap(bitmap))).getBitmap();
                    if (styled == null) {
                        return bitmap;
                    }
                    return styled;
                } catch (Exception e) {
                    e.printStackTrace();
                    return bitmap;
                }
            }
        }
    };
    /**
     * Memory-only caching, with the product placeholder shown for empty or failed URIs.
     */
    public static DisplayImageOptions loadingOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).showImageForEmptyUri(getPlaceholderDrawable()).showImageOnFail(getPlaceholderDrawable()).build();
    /**
     * Cached in memory and on disk, with the APK placeholder for empty or failed URIs.
     */
    public static DisplayImageOptions failedOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageForEmptyUri(getErrorDrawable()).showImageOnFail(getErrorDrawable()).build();
    /**
     * Square thumbnail size, both sides from the thumb_size resource.
     */
    public static ImageSize thumbSize = new ImageSize(Application.getInstance().getResources().getInteger(R.integer.thumb_size), Application.getInstance().getResources().getInteger(R.integer.thumb_size));
    public static ImageSize iconSize = new ImageSize(Application.getInstance().getResources().getInteger(R.integer.icon_width), Application.getInstance().getResources().getInteger(R.integer.icon_height));
    /**
     * No initialiser here, so the drawable cached by the getter during loadingOptions construction
     * is kept, not reset to null.
     */
    private static Drawable placeholderDrawable;
    private static Drawable errorDrawable;
    /**
     * Draws the image with rounded corners of radius 24.
     */
    public static final DisplayImageOptions roundedOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(24)).build();
    public static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    /**
     * Caches in memory only, not on disk.
     */
    public static final DisplayImageOptions nonMemoryOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).build();
    /**
     * Applies iconProcessor after decoding and caches both in memory and on disk.
     */
    public static final DisplayImageOptions iconOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).postProcessor(iconProcessor).considerExifParams(true).build();

    public static void loadImage(String str, ImageView imageView, DisplayImageOptions displayOptions) {
        loadImageWithOptions(str, imageView, displayOptions);
    }

    /**
     * Shows the resource i at once so the view is not blank while the image loads.
     */
    public static void loadImageWithPlaceholderResId(String str, ImageView imageView, DisplayImageOptions displayOptions, int i) {
        imageView.setImageResource(i);
        loadImageWithOptions(str, imageView, displayOptions);
    }

    /**
     * Passes the target size to the loader through an ImageViewAware wrapper, with no listener.
     */
    public static void loadImageSized(String str, ImageView imageView, DisplayImageOptions displayOptions, ImageSize imageSize) {
        ensureInitialized();
        ImageLoader.getInstance().denyNetworkDownloads(!MiuiPrivacyUtil.isPrivacyEnabled(Application.getInstance()));
        ImageLoader.getInstance().displayImage(str, new ImageViewAware(imageView), displayOptions, imageSize, null, null);
    }

    public static void loadImageWithDrawable(String str, ImageView imageView, DisplayImageOptions displayOptions, Drawable drawable) {
        imageView.setImageDrawable(drawable);
        loadImageWithOptions(str, imageView, displayOptions);
    }

    public static void loadImageNonMemory(String str, ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
        loadImageWithOptions(str, imageView, nonMemoryOptions);
    }

    public static void loadRoundedImage(String str, ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
        loadImageWithOptions(str, imageView, roundedOptions);
    }

    public static void loadImageWithOptions(String str, ImageView imageView, DisplayImageOptions displayOptions) {
        loadImageWithListener(str, imageView, displayOptions, null);
    }

    /**
     * The privacy flag is set on every call, so a change takes effect on the next load.
     */
    public static void loadImageWithListener(String str, ImageView imageView, DisplayImageOptions displayOptions, ImageLoadingListener listener) {
        ensureInitialized();
        ImageLoader loader = ImageLoader.getInstance();
        loader.denyNetworkDownloads(!MiuiPrivacyUtil.isPrivacyEnabled(Application.getInstance()));
        loader.displayImage(str, imageView, displayOptions, listener);
    }

    /**
     * Synchronised so the loader is configured only once even when called from several threads.
     */
    public static synchronized void ensureInitialized() {
        if (initialized) {
            return;
        }
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(Application.getInstance());
        builder.threadPoolSize(3);
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 52428800 bytes is a 50 MB disk cache.
        builder.diskCacheSize(52428800);
        // LIFO makes the newest requests load first, such as rows just scrolled into view.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        // An eighth of the per-app heap limit; a memory class of 256 MB gives 32 MB.
        builder.memoryCacheSize((((ActivityManager) Application.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1048576) / 8);
        ImageLoader.getInstance().init(builder.build());
        initialized = true;
    }

    private static Drawable getPlaceholderDrawable() {
        if (placeholderDrawable == null) {
            placeholderDrawable = Application.getInstance().getResources().getDrawable(R.drawable.ic_product_default);
        }
        return placeholderDrawable;
    }

    private static Drawable getErrorDrawable() {
        if (errorDrawable == null) {
            errorDrawable = Application.getInstance().getResources().getDrawable(R.drawable.ic_apk_default);
        }
        return errorDrawable;
    }

    /**
     * Decodes synchronously on the calling thread, so it must not be called on the main thread.
     */
    public static Bitmap loadBitmap(String str, ImageSize imageSize, DisplayImageOptions displayOptions) {
        ensureInitialized();
        return ImageLoader.getInstance().loadImageSync(str, imageSize, displayOptions);
    }
}
