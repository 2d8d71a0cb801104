/*
 * Handles the positive button of a ConfirmDialog by passing the owner's dialog to the callback's
 * onConfirm and then dismissing that dialog.
 */
package com.miui.optimizecenter;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialog owner;

    ConfirmClickListener(ConfirmDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The callback runs before the dismiss, while the dialog is still showing.
        if (owner.callback != null) {
            owner.callback.onConfirm(owner.dialog);
        }
        // Dismiss errors are swallowed so they never reach the click dispatcher.
        try {
            owner.dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
