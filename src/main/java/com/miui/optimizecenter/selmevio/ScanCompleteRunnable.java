/*
 * Marks the large-file type scanned on the main thread and sets finishPending; if the overall scan
 * has already finished it calls onAllScanned here, otherwise onScanFinished will.
 */
package com.miui.optimizecenter.selmevio;

class ScanCompleteRunnable implements Runnable {
    final FilterScanRunnable parent;

    ScanCompleteRunnable(FilterScanRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.listener.onTypeScanned(CleanType.LARGE_FILE);
        this.parent.listener.finishPending = true;
        if (this.parent.listener.scanFinished) {
            this.parent.listener.onAllScanned();
        }
    }
}
