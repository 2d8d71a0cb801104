/*
 * Writes log lines to a fresh file under a ".log" folder in the app's external files directory,
 * with one file per instance. The constructor creates the folder and the file and opens an
 * auto-flushing writer. If any of these steps fails, mWriter stays null and every logging method
 * does nothing. Each level method adds a one-letter level prefix to a line built by createLog,
 * which holds the pid, the thread id, the time, the tag in brackets and the message, plus the
 * throwable's message on a second line.
 */
package com.miui.hybrid.accessory.utils.logger;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger implements Logger {
    private static final String TAG = "fileLogger";
    private static final String LOG_DIR = ".log";

    private File mFile;
    private PrintWriter mWriter;
    /**
     * SimpleDateFormat is not thread-safe; it is used only inside the synchronized createLog,
     * which serialises that use.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss.SSS");

    public FileLogger(Context context) {
        // The file name carries the time down to milliseconds, so each instance normally gets its
        // own file.
        DateFormat format = new SimpleDateFormat("MM_dd_HH_mm_ss_SSS");
        Date date = new Date(System.currentTimeMillis());

        File dir = new File(context.getExternalFilesDir(null), LOG_DIR);

        mFile = new File(dir, "log_" + format.format(date) + ".log");

        try {
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    android.util.Log.e(TAG, "Fail to create dir " + dir);
                    // Leaves mWriter null, so this logger will ignore every call.
                    return;
                }
            }
            // Deleting and recreating the file makes sure the log starts empty even if a file with
            // the same name already exists.
            mFile.delete();
            mFile.createNewFile();
            // With auto-flush on, each println pushes the line to the file at once.
            mWriter = new PrintWriter(new FileOutputStream(mFile, false), true);
        } catch (IOException e) {
            android.util.Log.e(TAG, "Fail to create log file " + mFile, e);
        }
    }

    private String createLog(String tag, String msg) {
        return createLog(tag, msg, null);
    }

    /**
     * Synchronized on this instance; only the building of the string is locked, and each caller's
     * append and println run after the lock is released.
     */
    private synchronized String createLog(String tag, String msg, Throwable tr) {
        StringBuilder builder = new StringBuilder();
        builder.append(android.os.Process.myPid()).append(" ").append(Thread.currentThread().getId());
        builder.append(" ").append(mDateFormat.format(new Date(System.currentTimeMillis()))).append(":");
        builder.append("[").append(tag).append("]").append(msg);
        if (tr != null) {
            // Only the throwable's message is written, not its stack trace; a null message shows
            // up as "null".
            builder.append("\n").append(tr.getMessage());
        }
        return builder.toString();
    }

    @Override
    public void d(String tag, String msg) {
        if (mWriter == null) {
            return;
        }
        String log = createLog(tag, msg);
        // The level letter is placed before the pid; println ends the line and flushes it.
        mWriter.append("D " + log);
        mWriter.println();
    }

    @Override
    public void e(String tag, String msg) {
        if (mWriter == null) {
            return;
        }
        String log = createLog(tag, msg);
        mWriter.append("E " + log);
        mWriter.println();
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        if (mWriter == null) {
            return;
        }
        String log = createLog(tag, msg, tr);
        mWriter.append("E " + log);
        mWriter.println();
    }

    @Override
    public void i(String tag, String msg) {
        if (mWriter == null) {
            return;
        }
        String log = createLog(tag, msg);
        mWriter.append("I " + log);
        mWriter.println();
    }

    @Override
    public void v(String tag, String msg) {
        if (mWriter == null) {
            return;
        }
        String log = createLog(tag, msg);
        mWriter.append("V " + log);
        mWriter.println();
    }

    @Override
    public void w(String tag, String msg) {
        if (mWriter == null) {
            return;
        }
        String log = createLog(tag, msg);
        mWriter.append("W " + log);
        mWriter.println();
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        if (mWriter == null) {
            return;
        }
        String log = createLog(tag, msg, tr);
        mWriter.append("W " + log);
        mWriter.println();
    }

}
