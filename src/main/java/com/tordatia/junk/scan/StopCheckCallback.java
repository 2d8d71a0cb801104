/*
 * Lets a cloud query poll the scan's stop state: shouldStop returns whatever the stop task's
 * checkStop reports.
 */
package com.tordatia.junk.scan;

import com.tordatia.cleancloud.CloudQuery;

class StopCheckCallback implements CloudQuery.StopChecker {
    final SdCardScanTask.CloudScanner callback; final ScanTask stopTask;
    
    StopCheckCallback(SdCardScanTask.CloudScanner callback, ScanTask stopTask) {
        this.callback = callback;
        this.stopTask = stopTask;
    }
    
    @Override
    public boolean shouldStop() {
        return stopTask.checkStop();
    }
}
