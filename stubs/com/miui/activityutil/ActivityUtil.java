package com.miui.activityutil;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the device's activity-statistics SDK (com.miui.activityutil.ActivityUtil), which no
 * registry serves. It writes each event it is given to the log and uploads nothing.
 */
public final class ActivityUtil {
    private static final String TAG = "ActivityUtil";
    private static volatile boolean sAllowNetworking;

    private ActivityUtil() {
    }

    public static void onEvent(Context context, String event) {
        Log.i(TAG, "onEvent: " + event);
    }

    public static void setAllowNetworking(Context context, boolean allow) {
        sAllowNetworking = allow;
    }

    public static void delayedUpload(Context context, long delayMillis) {
        Log.i(TAG, "delayedUpload after " + delayMillis + " ms, networking allowed: " + sAllowNetworking);
    }
}
