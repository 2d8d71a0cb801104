/*
 * Background task queued by onScanFinished. It builds the view model's lists from the collected
 * maps through collectScanResults, then posts scanDone true so observers read finished lists.
 */
package com.miui.optimizecenter.appspecificclean.viewmodel;

class ScanFinishRunnable implements Runnable {
    final AppSpecificCleanViewModel.ScanListener scanCallback;
    ScanFinishRunnable(AppSpecificCleanViewModel.ScanListener scanCallback) {
        this.scanCallback = scanCallback;
    }

    @Override
    public void run() {
        this.scanCallback.viewModel.collectScanResults();
        this.scanCallback.viewModel.scanDone.postValue(true);
    }
}
