/*
 * Displays images in ImageViews through the Universal Image Loader singleton, with preset option
 * sets and optional placeholders shown before loading. Every loading path calls initLoader, which
 * configures the loader once, and the two display paths then set whether network downloads are
 * denied from current privacy consent. Most public display methods funnel into
 * displayWithListener; displaySized and loadBitmap call the loader directly. The shared options,
 * sizes and drawables are built at class load from the application's resources, so the application
 * instance must exist before this class is first used.
 */
package app.util2;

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

import app.optimize.bitmap.IconImageDownloader;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;

import miui.content.res.IconCustomizer;

public abstract class ImageDisplay {
    private static boolean initialized;
    private static Drawable thumbnailDrawable;
    private static Drawable errorDrawable;

    /**
     * Styles a decoded bitmap as an icon; on a null result or any exception the unstyled bitmap is
     * kept. Locking on the processor itself serializes styling across the loader's worker threads,
     * and the input is copied with createBitmap before wrapping.
     */
    public static final BitmapProcessor bitmapProcessor = new BitmapProcessor() {
        @Override
        public Bitmap process(Bitmap bitmap) {
            synchronized (bitmapProcessor) {
                try {
                    Bitmap result = IconCustomizer.generateIconStyleDrawable(new BitmapDrawable(Application.getInstance().getResources(), Bitmap.createBitmap(bitmap))).getBitmap();
                    if (result == null) {
                        return bitmap;
                    }
                    return result;
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return bitmap;
                }
            }
        }
    };

    /**
     * RoundedBitmapDisplayer(24) rounds corners with a 24-pixel radius; images are cached in
     * memory and on disk.
     */
    public static final DisplayImageOptions roundedOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(24)).build();
    public static final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

    /**
     * Cached in memory only; disk caching is off.
     */
    public static final DisplayImageOptions noMemoryOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).build();

    /**
     * Same caching as defaultOptions, with bitmapProcessor run on each decoded image before
     * display.
     */
    public static final DisplayImageOptions processedOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).postProcessor(bitmapProcessor).considerExifParams(true).build();

    /**
     * Built at class load after the drawable fields above start as null, so the getters can fill
     * them; an empty URI or failed load shows the wide thumbnail here and the logo in the next
     * set.
     */
    public static DisplayImageOptions placeholderOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).showImageForEmptyUri(getPlaceholderDrawable()).showImageOnFail(getPlaceholderDrawable()).build();

    public static DisplayImageOptions roundedPlaceholderOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageForEmptyUri(getErrorDrawable()).showImageOnFail(getErrorDrawable()).build();

    /**
     * Square target: the small icon width serves as both width and height.
     */
    public static ImageSize thumbnailSize = new ImageSize(Application.getInstance().getResources().getInteger(R.integer.junk_small_icon_width),Application.getInstance().getResources().getInteger(R.integer.junk_small_icon_width));

    public static ImageSize largeSize = new ImageSize(Application.getInstance().getResources().getInteger(R.integer.junk_big_icon_width), Application.getInstance().getResources().getInteger(R.integer.junk_big_icon_min_height));

    public static void display(String uri, ImageView view, DisplayImageOptions options) {
        displayWithOptions(uri, view, options);
    }

    public static void displayWithResource(String uri, ImageView view, DisplayImageOptions options, int resId) {
        // Setting the resource first lets the view show it while the load is pending.
        view.setImageResource(resId);

        displayWithOptions(uri, view, options);
    }

    public static void displaySized(String uri, ImageView view, DisplayImageOptions options, ImageSize size) {
        initLoader();

        // Like displayWithListener, this re-reads privacy consent and updates the loader's flag.
        ImageLoader.getInstance().denyNetworkDownloads(!MiuiPrivacyHelper.isPrivacyAllowed(Application.getInstance()));
        // The explicit ImageSize makes the loader decode to that target size instead of one
        // derived from the view.
        ImageLoader.getInstance().displayImage(uri, new ImageViewAware(view), options, size, null, null);
    }

    public static void displayWithDrawable(String uri, ImageView view, DisplayImageOptions options, Drawable drawable) {
        view.setImageDrawable(drawable);

        displayWithOptions(uri, view, options);
    }

    public static void displayWithDefaultOptions(String uri, ImageView view, Drawable placeholder) {
        view.setImageDrawable(placeholder);
        displayWithOptions(uri, view, defaultOptions);
    }

    public static void displayRounded(String uri, ImageView view, Drawable placeholder) {
        view.setImageDrawable(placeholder);
        displayWithOptions(uri, view, roundedOptions);
    }

    public static void displayWithOptions(String uri, ImageView view, DisplayImageOptions options) {
        displayWithListener(uri, view, options, null);
    }

    public static void displayWithListener(String uri, ImageView view, DisplayImageOptions options, ImageLoadingListener listener) {
        initLoader();

        ImageLoader loader = ImageLoader.getInstance();
        loader.denyNetworkDownloads(!MiuiPrivacyHelper.isPrivacyAllowed(Application.getInstance()));
        loader.displayImage(uri, view, options, listener);
    }

    /**
     * synchronized and guarded by initialized, so concurrent first calls configure the loader only
     * once; the flag is set only after init returns.
     */
    private static synchronized void initLoader() {
        if (initialized) {
            return;
        }

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(Application.getInstance());

        // Five loader threads at priority 4, one below normal priority 5.
        builder.threadPoolSize(5);
        builder.threadPriority(4);
        // Disk cache file names are MD5 hashes of the image URIs.
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // Package and APK icons (FileCategory addresses) come through the icon downloader.
        builder.imageDownloader(new IconImageDownloader(Application.getInstance()));
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
        builder.diskCacheSize(50 * 1024 * 1024);

        // LIFO serves the newest requests first when tasks queue up.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        // Memory cache gets an eighth of the app's memory class
        int memoryByte = ((int) (((((ActivityManager) Application.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024) * 1024) / 8));
        builder.memoryCacheSize(memoryByte);

        ImageLoader.getInstance().init(builder.build());
        initialized = true;
    }

    private static Drawable getPlaceholderDrawable() {
        // Loaded lazily once and reused by every later call.
        if (thumbnailDrawable == null) {
            thumbnailDrawable = Application.getInstance().getResources().getDrawable(R.drawable.thumbnail_wide);
        }

        return thumbnailDrawable;
    }

    private static Drawable getErrorDrawable() {
        if (errorDrawable == null) {
            errorDrawable = Application.getInstance().getResources().getDrawable(R.drawable.ic_logo);
        }

        return errorDrawable;
    }

    public static Bitmap loadBitmap(String url, ImageSize imageSize, DisplayImageOptions options) {
        initLoader();
        // Blocks the calling thread until the image is loaded; unlike the display paths it leaves
        // the network-download flag as last set.
        return ImageLoader.getInstance().loadImageSync(url, imageSize, options);
    }
}
