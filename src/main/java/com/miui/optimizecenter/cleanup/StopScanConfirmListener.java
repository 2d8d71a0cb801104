/*
 * Confirm callback that stops a scan and moves the fragment on; cancelling does nothing.
 * Confirmation stops the scan helper, records a stop-scan click, shows the result page when the
 * reused scan is idle, finishes any pending scan task at once, and last calls stopScanTask.
 */
package com.miui.optimizecenter.cleanup;

import android.app.Dialog;

import com.miui.optimizecenter.ConfirmDialog;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;

class StopScanConfirmListener implements ConfirmDialog.DialogCallback {
    final ScanAndCleanFragment fragment;

    StopScanConfirmListener(ScanAndCleanFragment scanAndCleanFragment0) {
        this.fragment = scanAndCleanFragment0;
    }

    @Override  // com.miui.optimizecenter.ConfirmDialog$DialogCallback
    public void onCancel(Dialog dialog0) {
    }

    @Override  // com.miui.optimizecenter.ConfirmDialog$DialogCallback
    public void onConfirm(Dialog dialog0) {
        if(!this.fragment.isInternationalBuild() && this.fragment.scanHelper != null) {
            this.fragment.scanHelper.setRunning(false);
            this.fragment.scanHelper.stop();
        }
        AlteRelStatHelper.Main.HomePageClick.recordStopScanEvent("scanning");
        if(this.fragment.reusedScan.getState() == ScanState.STATE_IDLE) {
            this.fragment.showResultPage(false);
        }
        // Removing the queued task keeps it from running later; onScanDone is then called directly
        // so scan completion still happens once.
        if(this.fragment.pendingScanTask != null) {
            this.fragment.uiHandler.removeCallbacks(this.fragment.pendingScanTask);
            this.fragment.onScanDone();
        }
        this.fragment.stopScanTask();
    }
}
