/*
 * Runs the call-log cleaner on its own named thread. It gives the thread a Looper, initializes the
 * manager, selects the call-log cleaner and starts its scan, in that order.
 */
package com.alterel;

import android.os.Looper;

import com.alterel.privacy.cleaner.mode.AbstractCleaner;
import com.alterel.privacy.cleaner.mode.CleanerManager;

class CleanerThread extends Thread {
    final CleanService.KSCleanerImp cleanerImp;
    final CleanerManager cleaner;

    CleanerThread(CleanService.KSCleanerImp imp, String procTaskName, CleanerManager manager) {
        super(procTaskName);
        this.cleanerImp = imp;
        this.cleaner = manager;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        try {
            // Looper.prepare may run only once per thread, and run is called once per thread.
            Looper.prepare();
            this.cleaner.initialize();
            this.cleaner.prepareCleaners(AbstractCleaner.CLEANER_TYPE.CALLLOG_CLEANER);
            this.cleaner.startScan();
        } catch (Exception e) {
        }
    }
}
