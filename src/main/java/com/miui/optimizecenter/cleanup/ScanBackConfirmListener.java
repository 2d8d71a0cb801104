/*
 * Callback for a confirm dialog: confirming has the fragment leave through exitWithCancel and then
 * records a home-page back click tagged "scanning"; cancelling does nothing, so the fragment is
 * left as it was.
 */
package com.miui.optimizecenter.cleanup;

import android.app.Dialog;

import com.miui.optimizecenter.ConfirmDialog;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;

class ScanBackConfirmListener implements ConfirmDialog.DialogCallback {
    final ScanAndCleanFragment fragment;

    ScanBackConfirmListener(ScanAndCleanFragment scanAndCleanFragment0) {
        this.fragment = scanAndCleanFragment0;
    }

    @Override  // com.miui.optimizecenter.ConfirmDialog$DialogCallback
    public void onCancel(Dialog dialog0) {
    }

    @Override  // com.miui.optimizecenter.ConfirmDialog$DialogCallback
    public void onConfirm(Dialog dialog0) {
        this.fragment.exitWithCancel();
        AlteRelStatHelper.Main.HomePageClick.recordBackEvent("scanning");
    }
}
