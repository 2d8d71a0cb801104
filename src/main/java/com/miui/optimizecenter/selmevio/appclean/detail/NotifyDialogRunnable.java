/*
 * Dismisses the fragment's confirm dialog, reached through the clean callback's fragment; it does
 * nothing when no dialog exists.
 */
package com.miui.optimizecenter.selmevio.appclean.detail;

class NotifyDialogRunnable implements Runnable {

    final GroupDetailFragment.CleanCallback outer;

    NotifyDialogRunnable(GroupDetailFragment.CleanCallback cleanCallback) {
        this.outer = cleanCallback;
    }

    @Override
    public void run() {
        if (this.outer.fragment.confirmDialog != null) {
            this.outer.fragment.confirmDialog.dismiss();
        }
    }

}
