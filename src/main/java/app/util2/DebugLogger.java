/*
 * Gates Logcat debug and info output on SecurityDebugConfig.debugEnabled, checked on each call, so
 * messages are dropped entirely while it is false; INSTANCE exists alongside these static methods,
 * which do not need it.
 */
package app.util2;

import com.miui.optimizecenter.config.SecurityDebugConfig;

import android.util.Log;

public final class DebugLogger {
    public static final DebugLogger INSTANCE = new DebugLogger();

    private DebugLogger() {}

    public static final void logDebug(String tag, String message) {
        if (SecurityDebugConfig.debugEnabled) {
            Log.d(tag, message);
        }
    }

    public static final void logInfo(String tag, String message) {
        if (SecurityDebugConfig.debugEnabled) {
            Log.i(tag, message);
        }
    }

}
