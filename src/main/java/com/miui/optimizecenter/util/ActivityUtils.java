/*
 * Checks an Activity's lifecycle state before use, and posts work to its UI thread only while the
 * Activity can still use it.
 */
package com.miui.optimizecenter.util;

import android.app.Activity;

public class ActivityUtils {
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isDestroyed()) {
            return false;
        }
        return true;
    }

    /**
     * 如果Activity存活, 在UI线程中执行Runnable
     */
    public static boolean runOnUiThreadIfAlive(Activity activity, Runnable runnable) {
        // This is stricter than isActivityAlive: a finishing Activity also returns false, and then
        // the runnable is not posted.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return false;
        }
        activity.runOnUiThread(runnable);
        return true;
    }
}
