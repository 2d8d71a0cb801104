/*
 * Records a cancel of the reset confirmation as a stat event, only when the entry source is known.
 * It shares the event id with the confirm choice and differs only in its label.
 */
package com.miui.optimizecenter.appreset;

import android.content.DialogInterface;

import app.cleaner.stats.StatReporter;

class CancelClickListener implements DialogInterface.OnClickListener {
    final AppResetActivity activity;

    CancelClickListener(AppResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.enterHomepageWay != null) {
            StatReporter.recordWithExtraAndType(
                    "767.4.1.1.18539",
                    activity.enterHomepageWay, "取消", false);
        }
    }
}
