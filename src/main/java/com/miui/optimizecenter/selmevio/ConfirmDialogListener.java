/*
 * Forwards the shared dialog's cancel and confirm events to the owning ConfirmDialog's current
 * callback, and ignores them while none is set.
 */
package com.miui.optimizecenter.selmevio;

import android.app.Dialog;


class ConfirmDialogListener implements com.miui.optimizecenter.ConfirmDialog.DialogCallback {
    final ConfirmDialog owner;

    ConfirmDialogListener(ConfirmDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(Dialog dialog) {
        if (owner.callback != null) {
            owner.callback.onCancel();
        }
    }

    @Override
    public void onConfirm(Dialog dialog) {
        if (owner.callback != null) {
            // Confirm always reports unchecked.
            owner.callback.onConfirm(false);
        }
    }
}
