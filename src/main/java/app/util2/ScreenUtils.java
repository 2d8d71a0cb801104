/*
 * Answers window and screen questions: height class, which packages sit in small freeform windows,
 * windowing mode, a bit of an intent's getMiuiFlags and the miui_dkt_mode setting, plus bottom
 * inset padding and a time-based debounce. Small-window packages come from MiuiFreeFormManager
 * when that class exists, and from Settings.Secure otherwise; reflective reads fall back to 0 or
 * false.
 */
package app.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;

import app.util2.DeviceUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import miui.app.MiuiFreeFormManager;

public abstract class ScreenUtils {
    /**
     * Epoch milliseconds of the previous isDebounceElapsed call; starting at 0 lets the first call
     * pass.
     */
    private static long lastDebounceTime;
    /**
     * Decided once at class load, so getSmallWindowPackages keeps one source for the whole
     * process.
     */
    private static final boolean freeFormManagerAvailable = isFreeFormManagerPresent();

    /**
     * Only on non-tablets above API 34: each insets dispatch sets the bottom padding to the
     * system-bar inset and keeps the other paddings; elsewhere no listener is installed.
     */
    public static void applyBottomInsetsPadding(final View view, final Context context) {
        if (!DeviceUtils.isTablet() && Build.VERSION.SDK_INT > 34) {
            view.setOnApplyWindowInsetsListener((v, windowInsets) -> {
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), windowInsets.getInsets(WindowInsets.Type.systemBars()).bottom);
                // Consuming them keeps child views from applying the same inset again.
                return windowInsets.consumeSystemWindowInsets();
            });
        }
    }

    /**
     * Skips null entries, entries with windowState -1 and empty names; an exception or an empty
     * list gives an empty array, never null.
     */
    private static String[] getSmallWindowPackagesFromAms() {
        try {
            List allFreeFormStackInfosOnDisplay = MiuiFreeFormManager.getAllFreeFormStackInfosOnDisplay(-1);
            if (allFreeFormStackInfosOnDisplay != null && allFreeFormStackInfosOnDisplay.size() > 0) {
                ArrayList arrayList = new ArrayList(allFreeFormStackInfosOnDisplay.size());
                for (Object item : allFreeFormStackInfosOnDisplay) {
                    MiuiFreeFormManager.MiuiFreeFormStackInfo info = (MiuiFreeFormManager.MiuiFreeFormStackInfo) item;
                    if (info != null && info.windowState != -1 && !TextUtils.isEmpty(info.packageName)) {
                        arrayList.add(info.packageName);
                    }
                }
                String[] packages = new String[arrayList.size()];
                arrayList.toArray(packages);
                return packages;
            }
        } catch (Exception e) {
            Log.e("ScreenUtils", "getPkgInSmallWindow13 error:" + e.getMessage());
        }
        return new String[0];
    }

    /**
     * A freeform_window_state of -1, which is also the default when unset, gives an empty array;
     * otherwise at most one name is returned, and it is null if freeform_package_name is unset.
     */
    private static String[] getSmallWindowPackagesFromSettings(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            if (Settings.Secure.getInt(contentResolver, "freeform_window_state", -1) == -1) {
                return new String[0];
            }
            return new String[]{Settings.Secure.getString(contentResolver, "freeform_package_name")};
        } catch (Exception e) {
            Log.e("ScreenUtils", "getPkgInSmallWindow12 error:" + e.getMessage());
            return new String[0];
        }
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String[] getSmallWindowPackages(Context context) {
        if (freeFormManagerAvailable) {
            return getSmallWindowPackagesFromAms();
        }
        return getSmallWindowPackagesFromSettings(context);
    }

    /**
     * Calls getWindowingMode on the hidden Configuration.windowConfiguration; any failure, even a
     * null result, gives 0.
     */
    public static int getWindowingMode(Context context) {
        int mode;
        try {
            mode = ((Integer) ReflectionUtils.invokeDeclaredMethodOfInstance(ReflectionUtils.getFieldValue(context.getResources().getConfiguration(), "windowConfiguration"), Integer.TYPE, "getWindowingMode", null, new Object[0])).intValue();
        } catch (Exception unused) {
            mode = 0;
        }
        return mode;
    }

    /**
     * With fold enabled, tests bit value 4 of getMiuiFlags: flags 6 give true, flags 3 give false.
     * A null intent, fold disabled or a caught reflection failure gives false.
     */
    public static boolean hasMiuiFlagSet(Intent intent) {
        if (intent == null) {
            return false;
        }
        if (PaddingDeviceUtils.isFoldEnabled()) {
            try {
                // The reflective call rethrows these exceptions undeclared; these never-run throws let them be caught here.
                if (false) {
                    throw (NoSuchMethodException) null;
                }
                if (false) {
                    throw (InvocationTargetException) null;
                }
                if (false) {
                    throw (IllegalAccessException) null;
                }
                return (((Integer) ReflectionUtils.invokeDeclaredMethodOfInstance(intent, Integer.TYPE, "getMiuiFlags", null, new Object[0])).intValue() & 4) != 0;
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private static boolean isFreeFormManagerPresent() {
        try {
            Class.forName("miui.app.MiuiFreeFormManager");
            return true;
        } catch (ClassNotFoundException unused) {
            return false;
        }
    }

    /**
     * Small means at most 1920 pixels high, so a null context counts as small; isLargeScreen is
     * the exact complement.
     */
    public static boolean isSmallScreen(Context context) {
        if (getScreenHeight(context) <= 1920) {
            return true;
        }
        return false;
    }

    /**
     * False within 500 ms of the previous call; every call, passing or not, resets the reference,
     * so calls at t, t+300 and t+700 after a quiet spell give true, false, false.
     */
    public static boolean isDebounceElapsed() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean elapsed = true;
        if (currentTimeMillis - lastDebounceTime < 500) {
            elapsed = false;
        }
        lastDebounceTime = currentTimeMillis;
        return elapsed;
    }

    public static boolean isDktMode(Context context) {
        if (Settings.System.getInt(context.getContentResolver(), "miui_dkt_mode", 0) != 0) {
            return true;
        }
        return false;
    }

    /**
     * A failed read gives 0, so this then returns false.
     */
    public static boolean isFreeformMode(Context context) {
        return getWindowingMode(context) == 5;
    }

    public static boolean isLargeScreen(Context context) {
        if (getScreenHeight(context) > 1920) {
            return true;
        }
        return false;
    }
}
