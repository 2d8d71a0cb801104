/*
 * Static logging front end that uses the Android log level values. It drops any call below the
 * current threshold and sends the rest to logcat and, when one is set, to a file logger. The
 * threshold starts at INFO, so v and d calls are dropped until setLogLevel lowers it.
 */
package com.miui.hybrid.accessory.utils.logger;

public class Log {
    public static final int VERBOSE = android.util.Log.VERBOSE;

    public static final int DEBUG = android.util.Log.DEBUG;

    public static final int INFO = android.util.Log.INFO;

    public static final int WARN = android.util.Log.WARN;

    public static final int ERROR = android.util.Log.ERROR;

    /**
     * A call passes when sLogLevel is at most its own level. With WARN (5) set, w and e calls
     * pass, and i (4), d (3) and v (2) calls are dropped.
     */
    private static int sLogLevel = INFO;

    /**
     * Null by default, which means logcat only; passing null to setFileLogger turns file output
     * back off.
     */
    private static Logger sFileLogger;

    public static void e(String tag, String msg) {
        if (sLogLevel > ERROR) {
            return;
        }
        android.util.Log.e(tag, msg);
        if (sFileLogger != null) {
            sFileLogger.e(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sLogLevel > WARN) {
            return;
        }
        android.util.Log.w(tag, msg);
        if (sFileLogger != null) {
            sFileLogger.w(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (sLogLevel > ERROR) {
            return;
        }

        android.util.Log.e(tag, msg, throwable);
        if (sFileLogger != null) {
            sFileLogger.e(tag, msg, throwable);
        }
    }

    public static void w(String tag, String msg, Throwable throwable) {
        if (sLogLevel > WARN) {
            return;
        }

        android.util.Log.w(tag, msg, throwable);
        if (sFileLogger != null) {
            sFileLogger.w(tag, msg, throwable);
        }
    }

    public static void d(String tag, String msg) {
        if (sLogLevel > DEBUG) {
            return;
        }
        android.util.Log.d(tag, msg);
        if (sFileLogger != null) {
            sFileLogger.d(tag, msg);
        }
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    public static void i(String tag, String msg) {
        if (sLogLevel > INFO) {
            return;
        }

        android.util.Log.i(tag, msg);
        if (sFileLogger != null) {
            sFileLogger.i(tag, msg);
        }
    }

    public static void setFileLogger(FileLogger logger) {
        sFileLogger = logger;
    }

    /**
     * Any int is accepted; a value above ERROR drops every call, and one at or below VERBOSE lets
     * all calls through.
     */
    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void v(String tag, String msg) {
        if (sLogLevel > VERBOSE) {
            return;
        }
        android.util.Log.v(tag, msg);
        if (sFileLogger != null) {
            sFileLogger.v(tag, msg);
        }
    }

}
