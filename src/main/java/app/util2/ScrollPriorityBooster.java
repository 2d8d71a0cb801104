/*
 * Raises the calling thread's priority to -4 and returns it to 0 later. boostThreadPriority first
 * cancels any pending restore; scheduleRestore posts the restore 200 ms ahead on the main looper,
 * so repeated calls push it back; cancelRestore drops the post and restores at once. The boosted
 * flag stops either step from repeating.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

public final class ScrollPriorityBooster {
    private boolean boosted;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable restoreTask = new Runnable() {
        @Override
        public void run() {
            ScrollPriorityBooster.this.restoreThreadPriority();
        }
    };

    static void restorePriorityFrom(ScrollPriorityBooster scrollPriorityBooster) {
        scrollPriorityBooster.restoreThreadPriority();
    }

    /**
     * The posted restore runs on, and resets, the main thread, so it undoes a boost only if that
     * boost ran there.
     */
    private final void restoreThreadPriority() {
        if (!this.boosted) {
            return;
        }
        try {
            Process.setThreadPriority(Process.myTid(), 0);
        } catch (Throwable th) {
            Log.w("ScrollPriorityBooster", "restore failed: " + th.getMessage());
        }
        this.boosted = false;
    }

    public final void boostThreadPriority() {
        this.handler.removeCallbacks(this.restoreTask);
        if (!this.boosted) {
            try {
                Process.setThreadPriority(Process.myTid(), -4);
                this.boosted = true;
            } catch (Throwable th) {
                Log.w("ScrollPriorityBooster", "boost failed: " + th.getMessage());
            }
        }
    }

    public final void cancelRestore() {
        this.handler.removeCallbacks(this.restoreTask);
        restoreThreadPriority();
    }

    public final void scheduleRestore() {
        this.handler.removeCallbacks(this.restoreTask);
        this.handler.postDelayed(this.restoreTask, 200L);
    }
}
