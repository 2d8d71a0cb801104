/*
 * Adapts the shared optimizecenter confirm dialog to a two-method callback. showConfirm stores the
 * callback on this object, loads the cancel and ok labels, and passes a ConfirmDialogListener that
 * forwards button events back to that stored callback.
 */
package com.miui.optimizecenter.selmevio;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.miui.alterel.R;

public class ConfirmDialog {
    ConfirmCallback callback;
    public ConfirmDialog(Context context) {
    }

    public void release() {
    }

    public void dismiss() {
    }

    public void showConfirm(Activity activity, String title, String message, final ConfirmCallback cb) {
        if (activity == null || activity.isFinishing()) return;

        // Listeners read this field when a button fires, so a later showConfirm redirects earlier
        // dialogs' events too.
        this.callback = cb;

        Resources res = activity.getResources();
        String negative = res.getString(R.string.cancel);
        String positive = res.getString(R.string.ok);

        com.miui.optimizecenter.ConfirmDialog.show(activity, title, message,
                negative, positive,
                new ConfirmDialogListener(this)
        );
    }


    public interface ConfirmCallback {
        void onCancel();

        void onConfirm(boolean checked);
    }
}
