/*
 * Progress control whose isStop asks the stop task directly, with no null check, so it needs a
 * non-null task.
 */
package com.tordatia.junk.scan;

import com.tordatia.util.IProgressCtrl;

class StopProgressCtrl implements IProgressCtrl {
    final SdCardScanTask owner; final ScanTask stopTask;
    
    StopProgressCtrl(SdCardScanTask owner, ScanTask stopTask) {
        this.owner = owner;
        this.stopTask = stopTask;
    }
    
    @Override
    public boolean isStop() {
        return stopTask.checkStop();
    }
}
