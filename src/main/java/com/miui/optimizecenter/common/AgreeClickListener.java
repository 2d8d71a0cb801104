/*
 * Handles the positive button of the disclaimer dialog. It turns cloud scanning on, clears the
 * first-use flag through a settings editor, and then reports acceptance to the callback if one was
 * given.
 */
package com.miui.optimizecenter.common;

import android.content.Context;
import android.content.DialogInterface;

import com.miui.optimizecenter.settings2.CleanSettings;

class AgreeClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final DisclaimerDialog.DisclaimerCallback callback;

    AgreeClickListener(Context context, DisclaimerDialog.DisclaimerCallback disclaimerCallback) {
        this.context = context;
        this.callback = disclaimerCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        CleanSettings.getInstance(this.context).setCloudScanEnabled(true);
        CleanSettings.Editor edit = CleanSettings.getInstance(this.context).edit();
        edit.setFirstUseAlteRel(false);
        edit.apply();
        // The callback may be null. The settings are written either way, so acceptance is saved
        // even when nothing listens.
        if (this.callback != null) {
            this.callback.onResult(true);
        }
    }
}
