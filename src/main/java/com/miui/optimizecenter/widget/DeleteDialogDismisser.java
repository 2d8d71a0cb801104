/*
 * Closes the delete dialog when its frame animation stops, and does nothing when no dialog is set.
 */
package com.miui.optimizecenter.widget;

import android.util.Log;

import com.miui.optimizecenter.animation.FrameAnimator;

class DeleteDialogDismisser extends FrameAnimator.NoOpFrameListener {
    final DeleteAlertDialog panel;

    DeleteDialogDismisser(DeleteAlertDialog panel) {
        this.panel = panel;
    }

    @Override
    public void onStop() {
        if (panel.dialog == null) {
            return;
        }
        // Dismissing after the host activity has gone can throw, so the failure is only logged and
        // never reaches the animator.
        try {
            panel.dialog.dismiss();
        } catch (Exception e) {
            Log.e("DeleteAlertDialog", "The attach activity is gone.");
        }
    }
}
