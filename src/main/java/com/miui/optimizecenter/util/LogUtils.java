package com.miui.optimizecenter.util;

import android.util.Log;

import com.miui.optimizecenter.config.SecurityDebugConfig;

/**
 * Tagged logging: log and debug write only while the debug switch is on; warn always writes.
 */
public class LogUtils {
    public static void log(String tag, String msg) {
        if (SecurityDebugConfig.debugEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (SecurityDebugConfig.debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
