package app.clean2;

import android.util.Log;

import com.miui.optimizecenter.manager.engine.tencent.TencentEngine;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One process-wide busy flag. tryAcquire and releaseCleanManager are meant to be called in pairs
 * around a clean job.
 */
public abstract class AlteRelJobs {
    private static final AtomicBoolean busy = new AtomicBoolean(false);

    /** Reserve the slot if currently free; returns true if caller may proceed. */
    public static boolean tryAcquire() {
        return busy.compareAndSet(false, true);
    }

    /** Frees the slot and, if it was taken, releases the clean manager in the background. */
    public static void releaseCleanManager() {
        // Only the caller that turns the flag from true to false schedules the release, so
        // repeated or unmatched calls do nothing.
        if (!busy.compareAndSet(true, false)) return;
        try {
            // The release runs on TaskExecutor. Failures to schedule it or to run it are logged,
            // never thrown.
            TaskExecutor.getInstance().execute(() -> {
                try {
                    TencentEngine.forceReleaseCleanManagerIfIdle();
                } catch (Throwable t) {
                    Log.w("AlteRelJobs", "forceReleaseCleanManagerIfIdle failed", t);
                }
            });
        } catch (Throwable e) {
            Log.w("AlteRelJobs", "schedule async cleanup failed", e);
        }
    }

}
