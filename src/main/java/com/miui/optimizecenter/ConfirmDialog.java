/*
 * Builds and shows a cancelable alert dialog from optional title, message and button texts,
 * routing results to one DialogCallback. The static show sets the fields, calls build and then
 * showDialog; build must run before showDialog, because it creates the dialog that showDialog
 * uses. A confirm press reports onConfirm, while a cancel press or a back-key cancel reports
 * onCancel.
 */
package com.miui.optimizecenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import miuix.appcompat.app.AlertDialog;

public class ConfirmDialog implements DialogInterface.OnCancelListener {
    private Activity activity;

    private String title;
    private String message;
    private String confirmText;
    private String cancelText;
    /**
     * Created by build; null until then, and dismiss checks for that.
     */
    Dialog dialog;

    /**
     * Shared with the button listeners, which read it on each click; may be null.
     */
    DialogCallback callback;

    public ConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    private void build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setIconAttribute(android.R.attr.alertDialogIcon);

        // Null or empty texts leave that part out, so a null cancel or confirm text yields a
        // dialog without that button.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new CancelClickListener(this));
        }
        if (!TextUtils.isEmpty(confirmText)) {
            builder.setPositiveButton(confirmText, new ConfirmClickListener(this));
        }
        AlertDialog d = builder.create();
        // Back key still cancels because the builder is cancelable, but outside touches do not.
        d.setCanceledOnTouchOutside(false);
        // Back-key cancels reach onCancel below; button presses only dismiss, so they do not also
        // fire onCancel.
        d.setOnCancelListener(this);
        this.dialog = d;
    }

    private void showDialog() {
        try {
            // Show failures are printed and otherwise ignored, and show still returns the
            // instance.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ConfirmDialog show(Activity activity, String title, String message, String cancelText, String confirmText, DialogCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelText(cancelText);
        dialog.setConfirmText(confirmText);
        dialog.setCallback(callback);
        dialog.build();
        dialog.showDialog();
        return dialog;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            // Reports the built dialog held in this.dialog, matching what the button listeners
            // pass.
            callback.onCancel(this.dialog);
        }
    }

    public interface DialogCallback {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }
}
