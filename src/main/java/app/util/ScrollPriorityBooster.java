/*
 * Raises the calling thread's priority to the display level while scrolling and lowers it back to
 * default, either at once or 200 ms after scheduleRestore. The boosted flag stops repeated boosts
 * and restores, and every public call first cancels any pending delayed restore. The delayed
 * restore runs on the main thread and resets that thread's priority, so boost and restore act on
 * the same thread only when boostPriority is called from the main thread.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class ScrollPriorityBooster {

    private static final long RESET_DELAY_MS = 200L;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean boosted;
    private final Runnable restoreRunnable = new Runnable() {
        @Override
        public void run() {
            restorePriority();
        }
    };

    private void restorePriority() {
        if (!boosted) {
            return;
        }
        try {
            android.os.Process.setThreadPriority(android.os.Process.myTid(),
                    android.os.Process.THREAD_PRIORITY_DEFAULT);
        } catch (Throwable t) {
            Log.w("ScrollPriorityBooster", "restore failed: " + t.getMessage());
        }
        // Cleared even if the restore call failed, so the next boostPriority call tries again.
        boosted = false;
    }

    public void boostPriority() {
        mainHandler.removeCallbacks(restoreRunnable);
        if (boosted) {
            return;
        }
        try {
            android.os.Process.setThreadPriority(android.os.Process.myTid(),
                    android.os.Process.THREAD_PRIORITY_DISPLAY);
            boosted = true;
        } catch (Throwable t) {
            Log.w("ScrollPriorityBooster", "boost failed: " + t.getMessage());
        }
    }

    public void resetPriority() {
        mainHandler.removeCallbacks(restoreRunnable);
        restorePriority();
    }

    public void scheduleRestore() {
        mainHandler.removeCallbacks(restoreRunnable);
        mainHandler.postDelayed(restoreRunnable, RESET_DELAY_MS);
    }
}
