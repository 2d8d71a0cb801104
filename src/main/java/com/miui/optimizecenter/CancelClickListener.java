/*
 * Handles the negative button of a ConfirmDialog by reporting a cancel to the owner's callback and
 * then dismissing the owner's dialog.
 */
package com.miui.optimizecenter;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialog owner;

    CancelClickListener(ConfirmDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // A null callback just skips the report; the dialog is still dismissed.
        if (owner.callback != null) {
            owner.callback.onCancel(owner.dialog);
        }
        // Dismiss errors are swallowed so they never reach the click dispatcher.
        try {
            owner.dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
