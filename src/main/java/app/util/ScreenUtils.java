/*
 * Screen and window helpers: packages shown in small floating windows, screen-height size classes,
 * a dark-mode setting, a click debounce, windowing-mode checks through reflection, and a bottom
 * system-bar inset for views. Whether the freeform manager class exists is checked once at class
 * load, and that result decides between querying the manager and reading two secure settings.
 * Failures are logged or swallowed and give defaults such as an empty array, 0 or false.
 */
package app.util;

import device.DeviceFeature;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import miui.app.MiuiFreeFormManager;

public abstract class ScreenUtils {
    /**
     * Computed once when the class is initialized; if the class is absent, the settings path is
     * used for the rest of the process.
     */
    private static final boolean FREEFORM_AVAILABLE = checkFreeFormSupport();
    private static long lastClickTime;

    public static void applyBottomInsetListener(View targetView, Context context) {
        // Only applies on API levels above 34, and not on a tablet.
        if (DeviceFeature.isTablet() || Build.VERSION.SDK_INT <= 34) {
            return;
        }
        targetView.setOnApplyWindowInsetsListener((v, insets) -> applyBottomInset(v, insets));
    }

    public static String[] getSmallWindowPackages(Context context) {
        if (FREEFORM_AVAILABLE) {
            return getFreeFormPackages();
        }
        return getSmallWindowPackagesLegacy(context);
    }

    private static String[] getSmallWindowPackagesLegacy(Context context) {
        final ContentResolver resolver = context.getContentResolver();
        try {
            int windowState = Settings.Secure.getInt(resolver, "freeform_window_state", -1);
            // -1 means the setting is absent. Any other value yields a one-element array read from
            // a second setting, and that element can be null.
            if (windowState == -1) {
                return new String[0];
            } else {
                String packageName = Settings.Secure.getString(resolver, "freeform_package_name");
                return new String[]{packageName};
            }
        } catch (Exception e) {
            Log.e("ScreenUtils", "getPkgInSmallWindow12 error:" + e.getMessage());
            return new String[0];
        }
    }

    private static String[] getFreeFormPackages() {
        try {
            List<MiuiFreeFormManager.MiuiFreeFormStackInfo> stackInfos = MiuiFreeFormManager.getAllFreeFormStackInfosOnDisplay(-1);
            if (stackInfos != null && stackInfos.size() > 0) {
                List<String> packageNames = new ArrayList<>(stackInfos.size());
                for (MiuiFreeFormManager.MiuiFreeFormStackInfo info : stackInfos) {
                    // Skips null entries, entries whose windowState is -1 and entries without a
                    // package name; a null or empty list falls through to an empty array.
                    if (info != null && info.windowState != -1 && !TextUtils.isEmpty(info.packageName)) {
                        packageNames.add(info.packageName);
                    }
                }
                return packageNames.toArray(new String[0]);
            }
        } catch (Exception e) {
            Log.e("ScreenUtils", "getPkgInSmallWindow13 error:" + e.getMessage());
        }
        return new String[0];
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isDarkModeEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "miui_dkt_mode", 0) != 0;
    }

    public static boolean shouldAllowClick() {
        long now = System.currentTimeMillis();
        // Debounce with a 500 ms window. Every call updates the timestamp, including a rejected
        // one, so taps at 0, 400 and 800 ms return true, false and false.
        boolean allow = now - lastClickTime >= 500L;
        lastClickTime = now;
        return allow;
    }

    public static int getWindowingMode(Context context) {
        try {
            // Any failure here returns 0, including the unchecked exceptions that
            // invokeDeclaredMethod rethrows.
            Object configObj = ReflectUtils.getFieldValue(context.getResources()
                    .getConfiguration(), "windowConfiguration");
            Object mode = ReflectUtils.invokeDeclaredMethod(configObj, int.class, "getWindowingMode", null);
            return (int) mode;
        } catch (Exception ignored) {
            return 0;
        }
    }

    public static boolean isFreeFormMode(Context context) {
        // Compares the windowing mode to 5; a failed lookup gives 0 and therefore false.
        return getWindowingMode(context) == 5;
    }

    private static boolean checkFreeFormSupport() {
        try {
            Class.forName("miui.app.MiuiFreeFormManager");
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }

    /**
     * The two size checks split at a height of 1920 pixels and always return opposite results; a
     * null context has height 0 and so counts as small.
     */
    public static boolean isLargeScreen(Context context) {
        return getScreenHeight(context) > 1920;
    }

    public static boolean isSmallScreen(Context context) {
        return getScreenHeight(context) <= 1920;
    }


    public static boolean hasMiuiFlagSet(Intent intent) {
        if (intent == null) {
            return false;
        }
        boolean result = false;
        // The flag is read only when PaddingDeviceUtils.isLargeScreen returns true; otherwise the
        // result stays false.
        if (PaddingDeviceUtils.isLargeScreen()) {
            try {
                Object  i = ReflectUtils.invokeDeclaredMethod(intent, Integer.TYPE, "getMiuiFlags", null);
                int miuiFlags = (Integer) i;
                // Tests the bit with value 4. For example, flags 6 give true and flags 3 give
                // false.
                result = (miuiFlags & 4) != 0;
            } catch (Exception e) {
                // Reflection failures arrive unchecked; only those are handled here.
                if (!(e instanceof NoSuchMethodException || e instanceof InvocationTargetException
                        || e instanceof IllegalAccessException)) {
                    throw e;
                }
                e.printStackTrace();
            }
        }
        return result;
    }

    private static WindowInsets applyBottomInset(View view, WindowInsets insets) {
        Insets bottomInset = insets.getInsets(WindowInsets.Type.systemBars());
        // Only the bottom padding is set, and the other sides are kept. Each inset change reruns
        // this, so the padding is replaced each time instead of growing.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottomInset.bottom);
        return insets.consumeSystemWindowInsets();
    }
}
