/*
 * Formats each log entry on the calling thread and appends it to an hourly file on a background
 * HandlerThread. write builds a header of timestamp, level name, tag and thread name, adds the
 * message, and posts the text as what 0. The handler thread then calls writeToFile, so the writer
 * and currentFile are only touched on that thread. The constructor also schedules the first
 * cleanup 30 seconds after start, and DiskLogHandler keeps repeating it.
 */
package app.logging;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

class DiskLogger implements LogWriter
{
    /**
     * Shared by every caller of write; SimpleDateFormat keeps internal state, so formatting is
     * serialized by the lock on date.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd_HH:mm:ss.SSS");
    private Date date = new Date();
    Handler handler   = null;
    private LogFileManager logFiles        = null;
    private File currentFile    = null;
    private FileWriter writer   = null;

    public DiskLogger(String logDir)
    {
        logFiles = new LogFileManager(logDir);

        HandlerThread thread = new HandlerThread("DiskLogThread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new DiskLogHandler(this, thread.getLooper());
        handler.sendEmptyMessageDelayed(1, 30000L);
    }

    final void deleteOldLogs()
    {
        logFiles.deleteExpiredLogs();
    }

    public boolean isEnabled()
    {
        return true;
    }

    public void write(int level, String tag, String msg)
    {
        StringBuilder builder = new StringBuilder();
        synchronized (this.date)
        {
            this.date.setTime(System.currentTimeMillis());
            if (builder.length() > 0)
                builder.append("  ");
            builder.append(this.timeFormat.format(this.date));
        }
        builder.append("  ").append(NotificationDispatcher.getLevelName(level)).append("  ").append(tag).append("  ").
                append(Thread.currentThread().getName()).append('\n').append(msg).append('\n');
        // Only the finished string crosses threads, so the caller never waits on disk I/O.
        handler.sendMessage(handler.obtainMessage(0, builder.toString()));
    }

    final void writeToFile(String content)
    {
        try
        {
            // Passing 0 makes getLogFile use the current time, so each entry goes to the file for
            // the hour in which it is written.
            File logFile = this.logFiles.getLogFile(0L);
            if (logFile == null)
            {
                Log.e("Logger", "No available log folder");
                return;
            }
            // The file is reopened only when the hourly name changes, for example from a name
            // ending 09.log to one ending 10.log at the top of the hour. The old writer is closed
            // first, and append mode keeps earlier lines already in the file.
            if ((this.currentFile == null) || (!TextUtils.equals(this.currentFile.getName(), logFile.getName())))
            {
                if (this.writer != null)
                    this.writer.close();
                this.writer = new FileWriter(logFile, true);
                this.currentFile = logFile;
            }
            this.writer.append(content);
            this.writer.append("\n");
            // Flushing after every entry means everything appended so far is already in the file
            // if the process dies.
            this.writer.flush();
        }
        catch (Exception e)
        {
        }
    }
}
