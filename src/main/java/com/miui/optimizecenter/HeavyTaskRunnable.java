/*
 * Runs a wrapped Runnable at background thread priority.
 */
package com.miui.optimizecenter;

import android.os.Process;

class HeavyTaskRunnable implements Runnable {
    final HeavyThreadFactory owner;
    final Runnable task;

    HeavyTaskRunnable(HeavyThreadFactory pool, Runnable r) {
        owner = pool;
        task = r;
    }

    public void run() {
        // Set before the task, so everything the task runs inherits the lowered priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        task.run();
    }
}
