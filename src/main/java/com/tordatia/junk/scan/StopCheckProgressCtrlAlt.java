/*
 * Progress control that behaves like StopCheckProgressCtrl: isStop asks the stored scan task's
 * checkStop and returns false when no task was given.
 */
package com.tordatia.junk.scan;

import com.tordatia.util.IProgressCtrl;

class StopCheckProgressCtrlAlt implements IProgressCtrl {
    final SdCardScanTask owner;
    final ScanTask stopTask;
    private ScanTask currentStopTask;

    StopCheckProgressCtrlAlt(SdCardScanTask owner, ScanTask stopTask) {
        this.owner = owner;
        this.stopTask = stopTask;
        currentStopTask = stopTask;
    }

    @Override
    public boolean isStop() {
        if (currentStopTask != null)
            return currentStopTask.checkStop();
        else
            return false;
    }
}
