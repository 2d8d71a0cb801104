package com.tordatia.junk.scan;

import com.alterel.util.IProgressCtrl;

/**
 * Stop switch of the big-file scan, set when the caller answers onScanItem with true.
 */
public class TaskCtrlImpl implements IProgressCtrl {
    private volatile boolean mStop;

    public void notifyStop() {
        mStop = true;
    }

    @Override
    public boolean isStop() {
        return mStop;
    }
}
