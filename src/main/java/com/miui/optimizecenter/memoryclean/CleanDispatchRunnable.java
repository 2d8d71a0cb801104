package com.miui.optimizecenter.memoryclean;

import app.process.ProcessKiller;

/**
 * Cleans through ProcessManager when it is available, otherwise runs the memory clean task.
 */
class CleanDispatchRunnable implements Runnable {
    final MemoryCleanUtil cleaner;

    CleanDispatchRunnable(MemoryCleanUtil cleaner) {
        this.cleaner = cleaner;
    }

    /**
     * Takes the ProcessManager route when ProcessKiller reports it available; otherwise it falls
     * back to the per-package clean task.
     */
    public void run() {
        if (ProcessKiller.isAvailable()) {
            cleaner.cleanByProcessManager();
        } else {
            cleaner.submitCleanTask();
        }
    }
}
