/*
 * Helpers around launching activities: they read an Activity's private referrer field by
 * reflection and match it against package names, check that an activity is still usable, and add a
 * flag to an Intent through a reflected method that may not exist on every platform.
 */
package com.miui.optimizecenter.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityLaunchUtil {
    public static final String[] LAUNCHER_PACKAGES = new String[]{"com.miui.home", "com.mi.android.globallauncher"};

    public static boolean isReferredBy(Activity activity, String... pkgArr) {
        // A null or empty pkgArr skips the lookup and returns false, and any match is exact string
        // equality with one of the listed names.
        if (pkgArr != null && pkgArr.length != 0) {
            List<String> pkgList = new ArrayList<>(Arrays.asList(pkgArr));
            String strReferer = "";
            try {
                strReferer = (String) ReflectUtils.getDeclaredFieldIn(activity, Activity.class, "mReferrer");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // A referrer that could not be read, or is empty, never matches.
            if (!TextUtils.isEmpty(strReferer) && pkgList.contains(strReferer)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static String getReferrer(Activity activity) {
        String referer = "";
        try {
            // Returns the field as read, and the empty string only when reading throws.
            return (String) ReflectUtils.getDeclaredFieldIn(activity, Activity.class, "mReferrer");
        } catch (Exception ex) {
            ex.printStackTrace();
            return referer;
        }
    }

    public static void addMiuiFlag(Intent intent) {
        // intent must not be null, because getClass runs outside the try.
        Class<? extends Intent> cls = intent.getClass();
        try {
            // When the runtime class has no public addMiuiFlags(int), the intent is left unchanged
            // and only a debug log is written.
            Method method = cls.getMethod("addMiuiFlags", int.class);
            method.invoke(intent, 16);
        } catch (NoSuchMethodException e) {
            Log.d("DEVDEBUG", "reflect addMiuiFlag error: " + e);
        } catch (IllegalAccessException e2) {
            Log.d("DEVDEBUG", "reflect addMiuiFlag error: " + e2);
        } catch (InvocationTargetException e3) {
            Log.d("DEVDEBUG", "reflect addMiuiFlag error: " + e3);
        }
    }
}
