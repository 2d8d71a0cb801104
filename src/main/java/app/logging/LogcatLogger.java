/*
 * Forwards each entry unchanged to the Android system log at the given priority.
 */
package app.logging;

import android.util.Log;

class LogcatLogger implements LogWriter
{
    public boolean isEnabled()
    {
        return false;
    }

    public void write(int level, String tag, String msg)
    {
        Log.println(level, tag, msg);
    }
}
