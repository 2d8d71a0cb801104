/*
 * Wraps AppStartStatistics.recordDailyStart in a Runnable so the record can be queued and run on
 * whichever thread executes it.
 */
package com.miui.optimizecenter;

import com.miui.optimizecenter.util.AppStartStatistics;

class CacheCleanTask implements Runnable {
    final Application application;

    CacheCleanTask(Application application) {
        this.application = application;
    }

    @Override
    public void run() {
        AppStartStatistics.recordDailyStart();
    }
}
