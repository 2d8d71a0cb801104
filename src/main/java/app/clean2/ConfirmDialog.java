/*
 * Builds and shows a cancelable alert dialog from an activity, a title, a message and two button
 * labels, then sends the outcome to a Callback. DialogFactory.createDialog sets the fields, builds
 * the dialog and shows it, in that order: showing needs the built dialog, and the checkbox lookup
 * needs the shown one. One button reports onCancel and the other reports onConfirm. A back press
 * or an outside touch also reports onCancel. When the host is an InstalledAppsActivity with a
 * package in use, the confirming button does nothing until the dialog's checkbox is ticked.
 */
package app.clean2;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.Toast;

import com.miui.optimizecenter.selmevio.installedapp.InstalledAppsActivity;

import miuix.appcompat.app.AlertDialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ConfirmDialog implements DialogInterface.OnCancelListener {
    private final Activity activity;
    private String title;
    private String message;
    private String positiveText;
    private String neutralText;
    /**
     * Set by buildDialog and null until then, so each use checks it first.
     */
    private AlertDialog dialog;
    private Callback callback;
    /**
     * Looked up only after show, because the checkbox view is not in the hierarchy before that; it
     * stays null when the dialog has no checkbox or showing failed.
     */
    private CheckBox checkBox;
    public static final DialogFactory factory = new DialogFactory(null);

    public interface Callback {
        void onConfirm(AlertDialog dialog);

        void onCancel(AlertDialog dialog);
    }

    public static final class DialogFactory {
        private DialogFactory() { }

        /**
         * Static bridge that lets ConfirmDialog's show listener reach the private recursive
         * helper.
         */
        public static final void disableScrollBarsOf(DialogFactory factory, View view) {
            factory.disableScrollBarsRecursive(view);
        }

        public final ConfirmDialog createDialog(
                Activity activity,
                String title,
                String message,
                String positiveText,
                String neutralText,
                Callback callback
        ) {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setTitle(title);
            confirmDialog.setMessage(message);
            confirmDialog.setPositiveText(positiveText);
            confirmDialog.setNeutralText(neutralText);
            confirmDialog.setCallback(callback);
            buildDialogOf(confirmDialog);
            showDialogOf(confirmDialog);
            return confirmDialog;
        }

        /**
         * Walks the view tree depth first and turns off both scroll bars on each view; a null view
         * ends that branch.
         */
        private final void disableScrollBarsRecursive(View v) {
            if (v == null) return;
            v.setVerticalScrollBarEnabled(false);
            v.setHorizontalScrollBarEnabled(false);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                int count = g.getChildCount();
                for (int i = 0; i < count; i++) {
                    disableScrollBarsRecursive(g.getChildAt(i));
                }
            }
        }

        public /* synthetic */ DialogFactory(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public ConfirmDialog(Activity activity) {
        this.activity = activity;
    }


    /**
     * Handles the button labelled with positiveText. It installs a dismiss listener before
     * dismissing, so onCancel reaches the callback only after the dialog has closed; failures
     * while dismissing are swallowed.
     */
    private static final void onPositiveButton(final ConfirmDialog owner, DialogInterface _dialog, int _which) {
        AlertDialog dialog = owner.dialog;
        if (dialog != null) {
            dialog.setOnDismissListener(di -> {
                Callback callback = owner.callback;
                if (callback != null) {
                    callback.onCancel(owner.dialog);
                }
            });
        }

        try {
            AlertDialog dialog2 = owner.dialog;
            if (dialog2 != null) {
                dialog2.dismiss();
            }
        } catch (Exception exception) {
        }
    }

    public static final void buildDialogOf(ConfirmDialog owner) {
        owner.buildDialog();
    }

    private final void buildDialog() {
        Activity activity = this.activity;
        // Throws if the dialog was created without an activity.
        Intrinsics.checkNotNull(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, 2131886100)
                .setCancelable(true)
                .setIconAttribute(android.R.attr.alertDialogIcon);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);

        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            // positiveText labels the negative button, and a click on it reports onCancel through
            // onPositiveButton.
            builder.setNegativeButton(positiveText, (_dialog, _which) ->
                    onPositiveButton(this, _dialog, _which));
        }
        if (!TextUtils.isEmpty(neutralText)) {
            // neutralText labels the positive button; its click handling is attached in the show
            // listener below, so no listener is given here.
            builder.setPositiveButton(neutralText, null);
        }

        // The checkbox starts unticked and is added only when a package is in use, which is the
        // same condition the click gate checks again.
        if (activity instanceof InstalledAppsActivity
                && ((InstalledAppsActivity) activity).isAnyPackageInUse()) {
            builder.setCheckBox(false, ((InstalledAppsActivity) activity).getString(2131820933));
        }

        AlertDialog raw = builder.create();
        Intrinsics.checkNotNullExpressionValue(raw, "create(...)");
        raw.setCanceledOnTouchOutside(true);
        // A back press or an outside touch goes to onCancel below, which forwards onCancel to the
        // callback.
        raw.setOnCancelListener(this);
        // Buttons exist only once the dialog is shown, so the click override on button -1, the
        // positive button, is attached here.
        raw.setOnShowListener(dialog1 -> {
            Window window = raw.getWindow();
            DialogFactory.disableScrollBarsOf(factory, window != null ? window.getDecorView() : null);
            View p = raw.getButton(-1);
            if (p != null) {
                // Replacing the view's click listener takes over from the dialog's own button
                // handling, so the dialog does not dismiss itself; when the gate returns early it
                // stays open and shows a toast.
                p.setOnClickListener(v -> {
                    Activity activity1 = this.activity;
                    if (activity1 instanceof InstalledAppsActivity
                            && ((InstalledAppsActivity) activity1).isAnyPackageInUse()) {
                        // If no checkbox was found, the gate is skipped and the click confirms.
                        if (this.checkBox != null)  {
                            Intrinsics.checkNotNull(this.checkBox);
                            if (!this.checkBox.isChecked()) {
                                Toast.makeText(this.activity, this.activity.getString(2131820935), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

                    onPositiveClickChecked(this, v);
                });
            }
        });
        dialog = raw;

    }
    /**
     * Uses the same dismiss-then-report order as onPositiveButton, but the callback gets
     * onConfirm.
     */
    private static final void onPositiveClickChecked(final ConfirmDialog owner, View view) {
        AlertDialog dialog = owner.dialog;
        if (dialog != null) {
            dialog.setOnDismissListener(di -> {
                Callback callback = owner.callback;
                if (callback != null) {
                    callback.onConfirm(owner.dialog);
                }
            });
        }
        try {
            AlertDialog dialog2 = owner.dialog;
            if (dialog2 != null) {
                dialog2.dismiss();
            }
        } catch (Exception exception) {
        }

    }

    public static final void showDialogOf(ConfirmDialog owner) {
        owner.showDialog();
    }

    /**
     * Errors from showing are printed and swallowed, which leaves checkBox null if show failed.
     */
    private final void showDialog() {

        try {
            AlertDialog dialog = this.dialog;
            if (dialog != null) dialog.show();
            AlertDialog dialog2 = this.dialog;
            checkBox = dialog2 != null ? (CheckBox) dialog2.findViewById(android.R.id.checkbox) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shortcut to factory.createDialog; the dialog it returns is already shown.
     */
    public static final ConfirmDialog create3(
            Activity activity,
            String title,
            String message,
            String positiveText,
            String neutralText,
            Callback callback) {
        return factory.createDialog(activity, title, message, positiveText, neutralText, callback);
    }

    /**
     * Dismissing this way fires no callback unless a button click has already installed a dismiss
     * listener.
     */
    public final void dismissDialog() {
        AlertDialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public final boolean isDialogShowing() {
        if (this.dialog == null) {
            return false;
        }
        Intrinsics.checkNotNull(this.dialog);
        return this.dialog.isShowing();
    }

    /**
     * Reports onCancel with the stored dialog rather than the interface passed in; does nothing
     * when no callback is set.
     */
    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        if (this.callback != null) {
            Intrinsics.checkNotNull(this.callback);
            this.callback.onCancel(this.dialog);
        }
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public final void setNeutralText(String neutralText) {
        this.neutralText = neutralText;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
