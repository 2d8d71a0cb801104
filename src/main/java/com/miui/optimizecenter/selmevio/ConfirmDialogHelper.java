/*
 * Wraps ConfirmDialog with cancel and confirm buttons and forwards their clicks to a
 * ConfirmCallback that is held until dismiss; the confirm label reads Delete on
 * InstalledAppsActivity and Clean now elsewhere.
 */
package com.miui.optimizecenter.selmevio;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.miui.optimizecenter.selmevio.installedapp.InstalledAppsActivity;

import miuix.appcompat.app.AlertDialog;

import app.clean2.ConfirmDialog;

public class ConfirmDialogHelper {
    private ConfirmDialog dialog;
    private ConfirmCallback callback;
    
    public ConfirmDialogHelper(Context context) {
    }

    /**
     * Returns without a dialog when the activity is null or finishing; the callback is stored
     * before the dialog is built so its buttons can reach it.
     */
    public void show(Activity activity, String title, String summary, ConfirmCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.callback = callback;
        Resources resources = activity.getResources();
        String okText = activity instanceof InstalledAppsActivity
        ? resources.getString(R.string.delete) : resources.getString(R.string.dlg_button_clean_now);
        dialog = ConfirmDialog.create3(activity, title, summary,
                resources.getString(R.string.cancel), okText, new ConfirmDialog.Callback() {
            @Override
            public void onCancel(AlertDialog alertDialog) {
                if (getListener(ConfirmDialogHelper.this) != null) {
                    getListener(ConfirmDialogHelper.this).onCancel();
                }
            }

            @Override
            public void onConfirm(AlertDialog alertDialog) {
                if (getListener(ConfirmDialogHelper.this) != null) {
                    // Confirm always passes false for deleteFile.
                    getListener(ConfirmDialogHelper.this).onConfirm(false);
                }
            }
        });
    }

    /**
     * Read at click time, so once dismiss has cleared the callback a late click is ignored.
     */
    static ConfirmCallback getListener(ConfirmDialogHelper confirmDialogHelper) {
        return confirmDialogHelper.callback;
    }

    public void onDialogShown() {
    }

    public void dismiss() {
        if (dialog != null) {
            try {
                if (dialog.isDialogShowing()) {
                    dialog.dismissDialog();
                }
            } catch (Throwable throwable) {
                // Noop
            }
            dialog = null;
        }
        // Cleared even when no dialog was ever shown.
        callback = null;
    }
    
    public interface ConfirmCallback {
        void onCancel();
        void onConfirm(boolean deleteFile);
    }
}
