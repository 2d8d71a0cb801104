/*
 * Wraps a miuix AlertDialog that asks the user to confirm and reports the outcome to a
 * ConfirmDialogListener. Companion.create sets the texts and listener, then runs buildDialog
 * before showDialogInternal: the dialog exists only after building, and the check box is looked up
 * only after showing. Button handlers install a dismiss listener before dismissing, so onConfirm
 * or onCancel runs after the dialog has closed. The labels are swapped: positiveText goes on the
 * negative button, which cancels, and negativeText goes on the positive button, which confirms.
 */
package app.util2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.selmevio.installedapp.InstalledAppsActivity;

import miuix.appcompat.app.AlertDialog;

public final class ConfirmDialog implements DialogInterface.OnCancelListener{
    private String message;
    private String positiveText;
    private String negativeText;
    private String title;
    private AlertDialog dialog;
    private final Activity activity;
    private CheckBox checkBox;
    private ConfirmDialogListener listener;

    public ConfirmDialog(Activity _activity) {
        activity = _activity;
    }

    private void buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, 2131886099)
                .setCancelable(true)
                .setIconAttribute(android.R.attr.alertDialogIcon);
        if (!TextUtils.isEmpty(title)){
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setNegativeButton(
                    positiveText,
                    (DialogInterface dialogInter, int i) -> {
                        if (dialog != null) {
                            // The dismiss listener is set only inside this click handler, so
                            // dismissing through dismiss() does not report onCancel by this path.
                            dialog.setOnDismissListener(dialogInterface -> {
                                if (listener != null) {
                                    listener.onCancel(dialog);
                                }
                            });
                        }
                        // Any exception from dismiss is dropped so the click handler never throws.
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } catch (Exception ignored) {

                        }
                    }
            );

        }
        if (!TextUtils.isEmpty(negativeText)) {
            // The null handler is replaced in the show listener below, whose own click listener
            // takes over the button and must dismiss the dialog itself.
            builder.setPositiveButton(negativeText, null);
        }
        // The check box appears only for an InstalledAppsActivity whose selection holds an app in use; the
        // same condition gates the positive button's click handler.
        if (activity instanceof InstalledAppsActivity && ((InstalledAppsActivity) activity).isAnyPackageInUse()) {
            builder.setCheckBox(false, ((InstalledAppsActivity) activity).getString(R.string.dialog_checkbox_txt));
        }
        AlertDialog _dialog = builder.create();
        _dialog.setCanceledOnTouchOutside(true);
        // Back press or a touch outside cancels the dialog, which reports onCancel through this
        // class's onCancel.
        _dialog.setOnCancelListener(this);
        _dialog.setOnShowListener(dialogInterface -> {
            // The button is fetched once the dialog is shown; if there is none, no confirm handler
            // is attached.
            View btnPositive = _dialog.getButton(Dialog.BUTTON_POSITIVE);
            if (btnPositive == null) {
                return;
            }
            btnPositive.setOnClickListener(v -> {
                // The confirmation needs the check box to be ticked first.
                if (activity instanceof InstalledAppsActivity && ((InstalledAppsActivity) activity).isAnyPackageInUse()
                        && checkBox != null && !checkBox.isChecked()) {
                    Toast.makeText(activity, ((InstalledAppsActivity) activity).getString(R.string.dialog_check_box_first), Toast.LENGTH_SHORT).show();
                    return;
                }

                // onConfirm fires from the dismiss listener, so it runs only after the tick check
                // above has passed and the dialog has closed.
                if (dialog != null) {
                    dialog.setOnDismissListener(dialogInterface1 -> {
                        if (listener != null) {
                            listener.onConfirm(dialog);
                        }
                    });
                }

                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception ignored) {

                }
            });
        });
        // The click lambdas read the field dialog, not _dialog, so they act on the dialog only
        // when invoked after this assignment.
        this.dialog = _dialog;
    }

    public void setTitle(String _title) {
        title = _title;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns false before buildDialog has run.
     */
    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Hands the listener the wrapped AlertDialog rather than the DialogInterface argument.
        if (listener != null) {
            listener.onCancel(dialog);
        }
    }

    public static interface ConfirmDialogListener {
        public void onCancel(AlertDialog dialog);
        /**
         * onCancel comes from the cancel-labelled button, back press or an outside touch;
         * onConfirm comes only from the confirming button.
         */
        void onConfirm(AlertDialog dialog);
    }

    public void setMessage(String _message) {
        message = _message;
    }

    public void setPositiveText(String _text) {
        positiveText = _text;
    }

    public void setListener(ConfirmDialogListener _listener) {
        listener = _listener;
    }

    public void setNegativeText(String _text) {
        negativeText = _text;
    }

    private void showDialogInternal() {
        try {
            if (dialog != null) {
                dialog.show();
            }
            // When no check box view is found this stays null, and the confirm handler then skips
            // the tick requirement.
            checkBox = dialog != null ? (CheckBox) dialog.findViewById(android.R.id.checkbox) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ConfirmDialog create(
            Activity _activity,
            String _title,
            String message,
            String positiveText,
            String negativeText,
            ConfirmDialogListener listener) {
        return Companion.create(_activity, _title, message, positiveText, negativeText, listener);
    }

    public static final Companion Companion = new Companion();


    public static final class Companion {
        private Companion() {
        }

        /**
         * The returned ConfirmDialog has already had show called on its dialog.
         */
        public ConfirmDialog create(Activity activity, String title, String message, String positiveText, String negativeText, ConfirmDialog.ConfirmDialogListener listener) {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setTitle(title);
            confirmDialog.setMessage(message);
            confirmDialog.setPositiveText(positiveText);
            confirmDialog.setNegativeText(negativeText);
            confirmDialog.setListener(listener);
            confirmDialog.buildDialog();
            confirmDialog.showDialogInternal();
            return confirmDialog;
        }

    }
}
