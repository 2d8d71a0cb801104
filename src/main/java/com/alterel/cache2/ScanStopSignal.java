/*
 * Adapts a ProgressCtrl to IProgressCtrl by forwarding isStop, so directory walks given this
 * signal halt when the scan's control stops.
 */
package com.alterel.cache2;

import com.alterel.util.IProgressCtrl;

class ScanStopSignal implements IProgressCtrl {
    final ProgressCtrl stopCheck;
    final SdCardCacheScanTask task;

    ScanStopSignal(SdCardCacheScanTask task, ProgressCtrl progressCtrl) {
        this.task = task;
        stopCheck = progressCtrl;
    }

    @Override
    public boolean isStop() {
        return stopCheck.isStop();
    }
}
