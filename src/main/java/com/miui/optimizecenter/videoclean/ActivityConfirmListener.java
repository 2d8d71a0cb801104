/*
 * Dialog callback for VideoCleanFragment: confirming finishes the fragment's host, and cancelling
 * leaves the screen open.
 */
package com.miui.optimizecenter.videoclean;

import android.app.Dialog;

import com.miui.optimizecenter.ConfirmDialog;

class ActivityConfirmListener implements ConfirmDialog.DialogCallback {
    final VideoCleanFragment activity;

    ActivityConfirmListener(VideoCleanFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        activity.host.finish();
    }

    @Override
    public void onCancel(Dialog dialog) {
    }
}
