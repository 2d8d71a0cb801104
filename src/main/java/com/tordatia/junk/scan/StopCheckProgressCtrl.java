/*
 * Progress control that answers isStop from the given scan task's checkStop, so long file
 * operations end when the scan is stopped.
 */
package com.tordatia.junk.scan;

import com.tordatia.util.IProgressCtrl;

class StopCheckProgressCtrl implements IProgressCtrl {
    final SdCardScanTask owner;
    
    final ScanTask stopTask;
    
    private ScanTask currentStopTask;
    
    StopCheckProgressCtrl(SdCardScanTask owner, ScanTask stopTask) {
        this.owner = owner;
        this.stopTask = stopTask;
        currentStopTask = stopTask;
    }
    
    @Override
    public boolean isStop() {
        // With a null task, a stop is never reported.
        if (currentStopTask != null) {
            return currentStopTask.checkStop();
        }
        return false;
    }
}
