/*
 * Confirms leaving the screen while a scan runs: on confirm it records a stop_scan click, cancels
 * the activity's scan task by id, then finishes the activity; cancel does nothing.
 */
package com.miui.optimizecenter.selmevio.appclean.facebook;

import android.app.Dialog;

import com.miui.optimizecenter.ConfirmDialog;
import com.miui.optimizecenter.scan2.ScanManager;

class ExitDialogListener implements ConfirmDialog.DialogCallback {
    final FacebookCleanerActivity activity;

    ExitDialogListener(FacebookCleanerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Dialog dialog) {

    }

    @Override
    public void onConfirm(Dialog dialog) {
        this.activity.recordCleanClick("stop_scan");
        ScanManager.getInstance(this.activity).cancelTask(this.activity.scanTaskId);
        this.activity.finish();
    }
}
