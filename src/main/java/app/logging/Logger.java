/*
 * Static front end that normalizes each call into one entry and passes it to two sinks registered
 * in the static initializer: the system log and a disk logger under external storage. Each level
 * method passes an android.util.Log priority number, from 2 for verbose to 6 for error, and log
 * always returns 0.
 */
package app.logging;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

public class Logger
{
    private static final List<LogWriter> appenders = new ArrayList<>();
    /**
     * Resolved once at class load; DiskLogger's file manager creates the directory on the first
     * write.
     */
    private static final String logDir = Environment.getExternalStorageDirectory() +
            "/MIUI/debug_log/com.miui.voiceassist.mvs";

    static
    {
        appenders.add(new LogcatLogger());
        appenders.add(new DiskLogger(logDir));
    }

    public static int verbose(String tag, String msg)
    {
        return log(2, tag, msg, null, true);
    }

    public static int debug(String tag, String msg)
    {
        return log(3, tag, msg, null, true);
    }

    public static int info(String tag, String msg)
    {
        return log(4, tag, msg, null, true);
    }

    public static int warn(String tag, String msg)
    {
        return log(5, tag, msg, null, true);
    }

    public static int error(String tag, String msg)
    {
        return log(6, tag, msg, null, true);
    }

    public static int errorWithThrowable(String tag, String msg, Throwable throwable)
    {
        return log(6, tag, msg, throwable, true);
    }

    private static int log(int level, String tag, String msg, Throwable throwable, boolean mustLog)
    {
        // A throwable's stack trace is appended after the message, on its own line when the
        // message is non-empty. Empty messages and tags are then replaced with placeholders, so
        // sinks never receive empty text.
        if (throwable != null)
        {
            if (NotificationDispatcher.isEmpty(msg))
                msg = "";
            else
                msg = msg + '\n';
            msg = msg + NotificationDispatcher.getStackTraceString(throwable);
        }

        if (NotificationDispatcher.isEmpty(msg))
            msg = "Null log msg";
        if (NotificationDispatcher.isEmpty(tag))
            tag = "NO_TAG";

        for (LogWriter writer : appenders)
        {
            // Every public method passes mustLog as true, so this never skips, and each writer
            // receives each entry whatever isEnabled returns.
            if ((writer.isEnabled()) && (!mustLog))
                continue;
            writer.write(level, tag, msg);
        }

        return 0;
    }
}
