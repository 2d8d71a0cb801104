/*
 * Runs on the disk logger's background looper and turns queued messages into work: what 0 appends
 * the string in obj to the current log file, and what 1 prunes old logs and then schedules itself
 * again.
 */
package app.logging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DiskLogHandler extends Handler
{
    final DiskLogger logger;

    DiskLogHandler(DiskLogger logger, Looper looper)
    {
        super(looper);
        this.logger = logger;
    }

    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
                this.logger.writeToFile((String)msg.obj);
                break;
            case 1:
                // periodic cleanup, repeated every two hours
                this.logger.deleteOldLogs();
                this.logger.handler.sendEmptyMessageDelayed(1, 7200000L);
        }
    }
}
