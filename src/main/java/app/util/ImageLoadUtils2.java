package app.util;

import E2.f_2;

import F2.e_2;

import android.app.ActivityManager;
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
     * Calls run one at a time under this object's lock. If styling returns null or throws, the
     * original bitmap is returned, so an icon is always produced.
     */
    public static final M2.a_2 iconProcessor = new M2.a_2() {
        @Override
        public Bitmap a(Bitmap bitmap) {
            synchronized (ImageLoadUtils2.iconProcessor) {
                try {
                    // Application.getInstance() must already exist when this class is first
                    // loaded.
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
     * These options use the shared cached drawables, so every view given them gets the same
     * Drawable instance.
     */
    public static E2.c_2 loadingOptions = new E2.c_2.a_2().u(true).v(false).x(true).C(getPlaceholderDrawable()).E(getPlaceholderDrawable()).t();
    public static E2.c_2 failedOptions = new E2.c_2.a_2().u(true).v(true).x(true).C(getErrorDrawable()).E(getErrorDrawable()).t();
    /**
     * The sizes are read from resources once, when the class loads.
     */
    public static e_2 thumbSize = new e_2(Application.getInstance().getResources().getInteger(R.integer.thumb_size), Application.getInstance().getResources().getInteger(R.integer.thumb_size));
    public static e_2 iconSize = new e_2(Application.getInstance().getResources().getInteger(R.integer.icon_width), Application.getInstance().getResources().getInteger(R.integer.icon_height));
    /**
     * These two fields have no initializers on purpose. The getters have already filled them
     * during the option setup above, and adding "= null" would wipe those cached values, because
     * these declarations run later.
     */
    private static Drawable placeholderDrawable;
    private static Drawable errorDrawable;
    public static final E2.c_2 roundedOptions = new E2.c_2.a_2().u(true).v(true).x(true).y(new I2.b_2(24)).t();
    public static final E2.c_2 defaultOptions = new E2.c_2.a_2().u(true).v(true).x(true).t();
    public static final E2.c_2 nonMemoryOptions = new E2.c_2.a_2().u(true).v(false).x(true).t();
    public static final E2.c_2 iconOptions = new E2.c_2.a_2().u(true).v(true).A(iconProcessor).x(true).t();

    public static void loadImage(String str, ImageView imageView, E2.c_2 displayOptions) {
        loadImageWithOptions(str, imageView, displayOptions);
    }

    public static void loadImageWithPlaceholderResId(String str, ImageView imageView, E2.c_2 displayOptions, int i) {
        // The placeholder is shown at once, before the asynchronous load starts.
        imageView.setImageResource(i);
        loadImageWithOptions(str, imageView, displayOptions);
    }

    public static void loadImageSized(String str, ImageView imageView, E2.c_2 displayOptions, e_2 imageSize) {
        ensureInitialized();
        f_2.h().d(str, new K2.b_2(imageView), displayOptions, imageSize, null, null);
    }

    public static void loadImageWithDrawable(String str, ImageView imageView, E2.c_2 displayOptions, Drawable drawable) {
        imageView.setImageDrawable(drawable);
        loadImageWithOptions(str, imageView, displayOptions);
    }

    public static void loadImageNonMemory(String str, ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
        loadImageWithOptions(str, imageView, defaultOptions);
    }

    public static void loadRoundedImage(String str, ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
        loadImageWithOptions(str, imageView, roundedOptions);
    }

    public static void loadImageWithOptions(String str, ImageView imageView, E2.c_2 displayOptions) {
        loadImageWithListener(str, imageView, displayOptions, null);
    }

    public static void loadImageWithListener(String str, ImageView imageView, E2.c_2 displayOptions, L2.a_2 listener) {
        ensureInitialized();
        f_2 loader = f_2.h();
        // The privacy state is read on every call, so a change applies from the next load.
        loader.c(!MiuiPrivacyUtil.isPrivacyEnabled(Application.getInstance()));
        loader.f(str, imageView, displayOptions, listener);
    }

    /**
     * Builds the loader configuration once. The lock keeps concurrent first loads from configuring
     * it twice.
     */
    private static synchronized void ensureInitialized() {
        if (initialized) {
            return;
        }
        E2.g_2.b_2 builder = new E2.g_2.b_2(Application.getInstance());
        builder.z(3);
        builder.u(new B2.c_2());
        builder.v(52428800);
        builder.y(F2.g_2.LIFO);
        // getMemoryClass is in megabytes, so this is an eighth of it in bytes. For example, 256 ×
        // 1048576 / 8 = 33554432. The product is int arithmetic and stays in range while the class
        // is below 2048.
        builder.x((((ActivityManager) Application.getInstance().getSystemService("activity")).getMemoryClass() * 1048576) / 8);
        f_2.h().i(builder.t());
        initialized = true;
    }

    /**
     * Loaded on first use and then reused for the life of the process.
     */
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

    public static Bitmap loadBitmap(String str, e_2 imageSize, E2.c_2 displayOptions) {
        ensureInitialized();
        return f_2.h().l(str, imageSize, displayOptions);
    }
}
