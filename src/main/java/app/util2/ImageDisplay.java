package app.util2;

import R2.e_2;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;

import miui.content.res.IconCustomizer;

public abstract class ImageDisplay {
    private static boolean initialized;
    private static Drawable thumbnailDrawable;
    private static Drawable errorDrawable;

    public static final Y2.a_2 bitmapProcessor = new Y2.a_2() {
        @Override
        public Bitmap a(Bitmap bitmap) {
            // Locking on the shared processor lets only one bitmap be processed at a time.
            synchronized (bitmapProcessor) {
                try {
                    // A null result or any exception falls back to the input bitmap unchanged.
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

    public static final Q2.c_2 roundedOptions = new Q2.c_2.a_2().u(true).v(true).x(true).y(new U2.b_2(24)).t();
    public static final Q2.c_2 defaultOptions = new Q2.c_2.a_2().u(true).v(true).x(true).t();

    public static final Q2.c_2 noMemoryOptions = new Q2.c_2.a_2().u(true).v(false).x(true).t();

    public static final Q2.c_2 processedOptions = new Q2.c_2.a_2().u(true).v(true).A(bitmapProcessor).x(true).t();

    /**
     * Built at class load, so the drawables are fetched then. These two fields are not final and
     * can be reassigned.
     */
    public static Q2.c_2 placeholderOptions = new Q2.c_2.a_2().u(true).v(false).x(true).C(getPlaceholderDrawable()).E(getPlaceholderDrawable()).t();

    public static Q2.c_2 roundedPlaceholderOptions = new Q2.c_2.a_2().u(true).v(true).x(true).C(getErrorDrawable()).E(getErrorDrawable()).t();

    /**
     * The small icon width is used for both dimensions, giving a square size.
     */
    public static e_2 thumbnailSize = new e_2(Application.getInstance().getResources().getInteger(R.integer.junk_small_icon_width),Application.getInstance().getResources().getInteger(R.integer.junk_small_icon_width));

    /**
     * Width and minimum height come from separate resources.
     */
    public static e_2 largeSize = new e_2(Application.getInstance().getResources().getInteger(R.integer.junk_big_icon_width), Application.getInstance().getResources().getInteger(R.integer.junk_big_icon_min_height));

    public static void display(String uri, ImageView view, Q2.c_2 options) {
        displayWithOptions(uri, view, options);
    }

    public static void displayWithResource(String uri, ImageView view, Q2.c_2 options, int resId) {
        // The resource is set before the load request, so the view shows it until the loader
        // replaces it.
        view.setImageResource(resId);

        displayWithOptions(uri, view, options);
    }

    public static void displaySized(String uri, ImageView view, Q2.c_2 options, e_2 size) {
        initLoader();

        // Unlike displayWithListener, this does not update the privacy flag on the loader, so the
        // last value set stays in effect.
        Q2.e_2.h().d(uri, new W2.c_2(view), options, size, null, null);
    }

    public static void displayWithDrawable(String uri, ImageView view, Q2.c_2 options, Drawable drawable) {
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

    public static void displayWithOptions(String uri, ImageView view, Q2.c_2 options) {
        displayWithListener(uri, view, options, null);
    }

    public static void displayWithListener(String uri, ImageView view, Q2.c_2 options, X2.a_2 listener) {
        initLoader();

        Q2.e_2 loader = Q2.e_2.h();
        // Privacy consent is re-read on every call and passed in negated.
        loader.c(!MiuiPrivacyHelper.isPrivacyAllowed(Application.getInstance()));
        loader.f(uri, view, options, listener);
    }

    /**
     * Synchronized, with the flag set only at the end. Concurrent callers wait, and if the build
     * throws, the next call retries.
     */
    private static synchronized void initLoader() {
        if (initialized) {
            return;
        }

        Q2.g_2.b_2 builder = new Q2.g_2.b_2(Application.getInstance());

        builder.z(5);
        builder.A(4);
        builder.u(new N2.c_2());
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        builder.v(50 * 1024 * 1024);

        builder.y(R2.g_2.LIFO);
        // Memory cache gets an eighth of the app's memory class
        int memoryByte = ((int) (((((ActivityManager) Application.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024) * 1024) / 8));
        // For example, a memory class of 256 gives 256 * 1024 * 1024 / 8 = 33,554,432 bytes. This
        // stays within int range for memory classes up to 2047.
        builder.x(memoryByte);

        Q2.e_2.h().i(builder.t());
        initialized = true;
    }

    /**
     * Loaded once and shared by every option set that uses it.
     */
    private static Drawable getPlaceholderDrawable() {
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

    public static Bitmap loadBitmap(String url, e_2 imageSize, Q2.c_2 options) {
        // The loader must be configured before the synchronous load below.
        initLoader();
        return Q2.e_2.h().m(url, imageSize, options);
    }
}
