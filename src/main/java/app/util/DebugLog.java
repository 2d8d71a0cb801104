package app.util;

import kotlin.jvm.internal.Intrinsics;
import com.miui.optimizecenter.config.SecurityDebugConfig;

import android.util.Log;

public final class DebugLog {
    public static final DebugLog INSTANCE = new DebugLog();

    private DebugLog() {
    }

    /**
     * 信息日志
     */
    public static final void logInfo(String tag, String msg) {
        // Nothing is logged unless SecurityDebugConfig.debugEnabled is set, and the message is only checked on
        // that path.
        if (SecurityDebugConfig.debugEnabled) {
            Intrinsics.checkNotNull(msg);
            Log.i(tag, msg);
        }
    }

    /**
     * 调试日志
     */
    public static final void logDebug(String tag, String msg) {
        if (SecurityDebugConfig.debugEnabled) {
            Intrinsics.checkNotNull(msg);
            Log.d(tag, msg);
        }
    }
}
