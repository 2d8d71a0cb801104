/*
 * Schedules a one-time inflation of four item layouts against the given group on the calling
 * thread's message queue, run when that queue goes idle. A null group schedules nothing.
 */
package app.util;

import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class ItemLayoutPrewarmer {
    public static void prewarmItemLayouts(final ViewGroup group) {
        if (group == null) {
            return;
        }
        // inflate the item layouts once while the main thread is idle
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                try {
                    LayoutInflater inflater = LayoutInflater.from(group.getContext());
                    // attachToRoot is false, so each view only takes layout params from the group
                    // and is then dropped.
                    inflater.inflate(2131558710, group, false);
                    inflater.inflate(2131558709, group, false);
                    inflater.inflate(2131558708, group, false);
                    inflater.inflate(2131558711, group, false);
                } catch (Throwable e) {
                    Log.w("ItemLayoutPrewarmer", "prewarmFirstScreen failed: " + e.getMessage());
                }
                // Returning false removes the handler after this single run. Any Throwable above
                // is only logged.
                return false;
            }
        });
    }
}
