/*
 * Applies a choice from the sort dialog. The tapped index sets the sort type and relabels the
 * picker, and the dialog is then closed explicitly.
 */
package com.miui.optimizecenter.appreset;

import android.content.DialogInterface;

class SortItemClickListener implements DialogInterface.OnClickListener {
    final AppResetActivity activity;
    final String[] sortNames;

    SortItemClickListener(AppResetActivity activity, String[] sortNames) {
        this.activity = activity;
        this.sortNames = sortNames;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.changeSortType(which);
        activity.sortTypeView.setText(sortNames[which]);
        dialog.dismiss();
    }
}
