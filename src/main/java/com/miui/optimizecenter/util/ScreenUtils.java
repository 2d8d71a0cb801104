/*
 * Answers questions about the current screen and window. It reports which packages show in small
 * (free-form) windows, the display size in pixels, and the windowing mode, which it reads by
 * reflection. The small-window lookup picks its source once, at class load: the MIUI free-form
 * manager when that class exists, otherwise two Secure settings. Reflection and settings errors
 * are caught and turned into an empty array or zero.
 */
package com.miui.optimizecenter.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import miui.app.MiuiFreeFormManager;

public class ScreenUtils {
    /**
     * Computed once when the class loads. The manager path refers to MiuiFreeFormManager directly,
     * so getSmallWindowPackages takes it only when this probe found the class.
     */
    private static final boolean isFreeFormSupported = checkFreeFormSupport();

    private static boolean checkFreeFormSupport() {
        try {
            Class.forName("miui.app.MiuiFreeFormManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static String[] getSmallWindowPackages(Context context) {
        if (isFreeFormSupported) {
            return getSmallWindowPkgFromManager();
        }

        return getSmallWindowPkgFromSettings(context);
    }

    private static String[] getSmallWindowPkgFromSettings(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // -1 is the default when the setting is absent, so an absent value or -1 means no
            // small window. Otherwise the single stored package name is returned, and it may be
            // null.
            int state = Settings.Secure.getInt(contentResolver, "freeform_window_state", -1);
            if (state == -1) {
                return new String[0];
            }

            String pkg = Settings.Secure.getString(contentResolver, "freeform_package_name");
            return new String[]{pkg};
        } catch (Exception e) {
            Log.e("ScreenUtils", "getPkgInSmallWindow12 error:" + e.getMessage());
        }
        return new String[0];
    }

    private static String[] getSmallWindowPkgFromManager() {
        try {
            // Only entries whose windowState is not -1 and whose package name is non-empty are
            // kept. A null or empty list yields an empty array, and duplicate names are not
            // removed.
            List<MiuiFreeFormManager.MiuiFreeFormStackInfo> miuiFreeFormStackInfos = MiuiFreeFormManager.getAllFreeFormStackInfosOnDisplay(-1);
            if (miuiFreeFormStackInfos != null && miuiFreeFormStackInfos.size() > 0) {
                List<String> packages = new ArrayList<>(miuiFreeFormStackInfos.size());
                for (MiuiFreeFormManager.MiuiFreeFormStackInfo miuiFreeFormStackInfo : miuiFreeFormStackInfos) {
                    if (miuiFreeFormStackInfo != null
                            && miuiFreeFormStackInfo.windowState != -1
                            && !TextUtils.isEmpty(miuiFreeFormStackInfo.packageName)) {
                        packages.add(miuiFreeFormStackInfo.packageName);
                    }
                }
                return packages.toArray(new String[0]);
            }
        } catch (Exception e) {
            Log.e("ScreenUtils", "getPkgInSmallWindow13 error:" + e.getMessage());
        }
        return new String[0];
    }


    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getWindowingMode(Context context) {
        try {

            // Reads the hidden windowConfiguration field of Configuration and calls its
            // getWindowingMode method. Any failure, including a null context, gives 0.
            Object windowConfiguration = ReflectUtils.getDeclaredField2(context.getResources().getConfiguration(), "windowConfiguration");
            return ReflectUtils.invokeMethodTyped(windowConfiguration, Integer.TYPE, "getWindowingMode", null);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 小窗模式
     */
    public static boolean isFreeFormMode(Context context) {
        final int mode = getWindowingMode(context);
        // Only mode 5 counts as small-window mode, so the 0 returned by a failed read counts as
        // not free-form.
        return mode == 5;
    }

    public static boolean isLargeScreen(Context context) {
        // Large and small screens split at 1920 pixels of height. A null context gives height 0
        // and so counts as small.
        return getScreenHeight(context) > 1920;
    }

    public static boolean isSmallScreen(Context context) {
        return getScreenHeight(context) <= 1920;
    }
}
