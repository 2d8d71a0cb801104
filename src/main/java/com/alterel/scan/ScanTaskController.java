package com.alterel.scan;

import com.alterel.util.IProgressCtrl;

/**
 * Stop switch of one scan of the clean service: the callback adapter sets it when the caller
 * answers onScanItem with true, and the scan task checks it between items.
 */
public class ScanTaskController implements IProgressCtrl {
    private volatile boolean mStop;

    public void stop() {
        mStop = true;
    }

    @Override
    public boolean isStop() {
        return mStop;
    }
}
