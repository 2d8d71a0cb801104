/*
 * Releases MemoryCheckManager's check state for the clean task's application context, the
 * counterpart of initMemoryCheck.
 */
package com.miui.optimizecenter.memoryclean;

import com.miui.optimizecenter.manager.engine.mi.scanner.MemoryCheckManager;

class ReleaseMemoryRunnable implements Runnable {
    final MemoryCleanUtil.MemoryCleanTask task;

    ReleaseMemoryRunnable(MemoryCleanUtil.MemoryCleanTask task) {
        this.task = task;
    }

    public void run() {
        MemoryCheckManager.getInstance(task.cleanUtil.context).releaseMemoryCheck();
    }
}
