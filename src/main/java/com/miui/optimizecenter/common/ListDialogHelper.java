/*
 * Shows a titled list dialog and turns a tap on row i into a callback that carries the row index
 * and an optional integer value for that row. The static show() sets the listener, title, items
 * and values, then builds and shows the dialog. The setters must run before buildDialog, because
 * it reads the title and items only once. The helper itself is the click listener passed along
 * with the items.
 */
package com.miui.optimizecenter.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.miui.alterel.R;

public class ListDialogHelper implements DialogInterface.OnClickListener {
    private Activity activity;
    private Dialog dialog;
    private String[] items;
    private int[] itemValues;
    private Listener listener;
    private CharSequence title;

    public static void show(Activity activity, CharSequence charSequence, String[] strArr, int[] iArr, Listener listener) {
        ListDialogHelper listDialogHelper = new ListDialogHelper(activity);
        listDialogHelper.setListener(listener);
        listDialogHelper.setTitle(charSequence);
        listDialogHelper.setItems(strArr);
        listDialogHelper.setItemValues(iArr);
        listDialogHelper.buildDialog();
        listDialogHelper.showDialog();
    }

    public ListDialogHelper(Activity activity) {
        this.activity = activity;
    }

    private void showDialog() {
        try {
            // Any exception from show is swallowed, so a failed show leaves no dialog on screen
            // and no callback.
            this.dialog.show();
        } catch (Exception unused) {
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (this.listener != null) {
            int[] iArr = this.itemValues;
            // The value is -1 when no value array was set or the array is shorter than the items.
            // For example, with values {5, 10}, a tap on row 2 reports (2, -1).
            this.listener.onChoice(i, (iArr == null || i >= iArr.length) ? -1 : iArr[i]);
        }
    }

    private void buildDialog() {
        miuix.appcompat.app.k.a_2 builder = new miuix.appcompat.app.k.a_2(this.activity);
        View inflate = View.inflate(this.activity, R.layout.op_list_item_info_dialog, null);
        ((TextView) inflate.findViewById(R.id.dialog_title)).setText(this.title);
        builder.a(inflate);
        builder.a(this.items, this);
        this.dialog = builder.a();
    }

    public void setTitle(CharSequence charSequence) {
        this.title = charSequence;
    }

    public void setItems(String[] strArr) {
        this.items = strArr;
    }

    public void setItemValues(int[] iArr) {
        this.itemValues = iArr;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onChoice(int i, int i2);
    }
}
