/*
 * Builds and shows a cancelable item-list dialog with a custom title view and a cancel button,
 * then maps the tapped row to a caller-supplied int before notifying a listener. The static show
 * runs the setters first, because buildDialog reads title and items only at that point, and then
 * builds and shows. On dismiss a weakly held listener clears every field, so an instance is not
 * reused after its dialog closes.
 */
package com.miui.optimizecenter.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.miui.optimizecenter.R;

import java.lang.ref.WeakReference;

import miuix.appcompat.app.AlertDialog;

public class ChoiceDialog implements DialogInterface.OnClickListener {
    private CharSequence title;
    private Activity activity;
    private OnChoiceListener listener;
    /**
     * Values parallel to items: the entry at the tapped row's index is reported as choice.
     */
    private int[] checkedItems;
    private AlertDialog dialog;
    private String[] items;


    public ChoiceDialog(Activity activity) {
        this.activity = activity;
    }

    private void buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        // The inflated title view replaces the plain title through setCustomTitle, though setTitle
        // is still given the same text.
        View inflate = View.inflate(activity, R.layout.alert_dialog_title,null);
        TextView textView = inflate.findViewById(R.id.title);
        textView.setText(title);
        builder.setTitle(title);
        builder.setCustomTitle(inflate);
        builder.setItems(items, this);
        // Cancel uses one shared stateless listener that only dismisses.
        builder.setNegativeButton(R.string.uninstall_confirm_dialog_cancel, DismissClickListener.instance);
        this.dialog = builder.create();
        // The dismiss listener holds this object weakly, so the dialog does not keep it reachable.
        this.dialog.setOnDismissListener(new WeakDismissListener(this));
    }

    private void showDialog() {
        // Any exception from show is swallowed, and the built dialog is still returned to the
        // caller.
        try {
            this.dialog.show();
        } catch (Exception e) {
        }
    }

    private static final class DismissClickListener implements DialogInterface.OnClickListener {
        static final DismissClickListener instance = new DismissClickListener();

        private DismissClickListener() {
        }

        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
        }
    }

    // Releases all references once the dialog is gone.
    private static final class WeakDismissListener implements DialogInterface.OnDismissListener {
        private final WeakReference dialogRef;

        WeakDismissListener(ChoiceDialog dialog) {
            this.dialogRef = new WeakReference(dialog);
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // Nothing is cleared if this object has already been collected.
            ChoiceDialog obtain = (ChoiceDialog) dialogRef.get();
            if (obtain != null) {
                obtain.listener = null;
                obtain.activity = null;
                obtain.items = null;
                obtain.checkedItems = null;
                obtain.title = null;
                obtain.dialog = null;
            }
        }
    }

    public static AlertDialog show(Activity activity2, CharSequence charSequence, String[] strArr, int[] iArr, OnChoiceListener listener) {
        ChoiceDialog dialog = new ChoiceDialog(activity2);
        dialog.setListener(listener);
        dialog.setTitle(charSequence);
        dialog.setItems(strArr);
        dialog.setCheckedItems(iArr);
        dialog.buildDialog();
        dialog.showDialog();
        // Read right after showDialog, before any dismissal can null the field.
        return dialog.dialog;
    }


    public void setCheckedItems(int[] iArr) {
        checkedItems = iArr;
    }

    public void setItems(String[] strArr) {
        items = strArr;
    }

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    public void setTitle(CharSequence charSequence) {
        title = charSequence;
    }


    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int which) {
        int choice;
        // With no listener set, a tap is ignored.
        OnChoiceListener listener = this.listener;
        if (listener != null) {
            int[] iArr = checkedItems;
            // Example: with checkedItems {5, 9}, tapping row 1 gives onChoice(1, 9); tapping row
            // 2, or any row when the array is null, gives choice -1.
            if (iArr == null || which >= iArr.length) {
                choice = -1;
            } else {
                choice = iArr[which];
            }
            listener.onChoice(which, choice);
        }
    }


    public interface OnChoiceListener {
        void onChoice(int which, int choice);
    }
}
