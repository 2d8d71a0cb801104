package com.miui.optimizecenter.util;

import android.app.Activity;

public class ActivityUtils {
    /**
     * False for null or a destroyed activity; one that is only finishing still counts as alive.
     */
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isDestroyed()) {
            return false;
        }
        return true;
    }
}
