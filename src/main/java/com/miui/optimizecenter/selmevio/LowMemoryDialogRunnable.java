/*
 * Shows the activity's low-memory dialog with a title, a message formatted with the number 100,
 * and an OK button that has no listener.
 */
package com.miui.optimizecenter.selmevio;

import com.miui.alterel.R;

import miuix.appcompat.app.AlertDialog;

class LowMemoryDialogRunnable implements Runnable {
    final SelmeVioActivity activity;

    LowMemoryDialogRunnable(SelmeVioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A new dialog is built only when none exists or the last one is hidden, so repeated posts
        // do not stack dialogs.
        if (this.activity.lowMemoryDialog == null || !this.activity.lowMemoryDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.c(R.string.low_memory_clean_dialog_title);
            builder.a(this.activity.getString(R.string.low_memory_clean_dialog_msg_new, new Object[]{Integer.valueOf(100)}));
            builder.b(R.string.low_memory_clean_dialog_ok_button, null);
            this.activity.lowMemoryDialog = builder.a();
            this.activity.lowMemoryDialog.show();
        }
    }
}
