/*
 * Handles the negative button of the disclaimer dialog by reporting false to the callback. Unlike
 * the agree path it writes no settings, and a null callback makes the click do nothing.
 */
package com.miui.optimizecenter.common;

import android.content.DialogInterface;

class DenyClickListener implements DialogInterface.OnClickListener {
    final DisclaimerDialog.DisclaimerCallback callback;

    DenyClickListener(DisclaimerDialog.DisclaimerCallback disclaimerCallback) {
        this.callback = disclaimerCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.callback != null) {
            this.callback.onResult(false);
        }
    }
}
