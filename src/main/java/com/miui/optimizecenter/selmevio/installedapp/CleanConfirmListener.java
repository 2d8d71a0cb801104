/*
 * Handles the answer from the clean confirm dialog for the installed-apps screen: cancelling does
 * nothing, while confirming starts a clean of the activity's selectedItems. Before the clean it
 * records a stat when enterHomepageWay is set and shows a progress dialog unless the build is
 * international.
 */
package com.miui.optimizecenter.selmevio.installedapp;

import com.miui.alterel.R;
import com.miui.optimizecenter.selmevio.ConfirmDialog;
import app.cleaner.stats.StatReporter;

class CleanConfirmListener implements ConfirmDialog.ConfirmCallback {
    final InstalledAppsActivity activity;

    CleanConfirmListener(InstalledAppsActivity activity) {
        this.activity = activity;
    }

    @Override // com.miui.optimizecenter.selmevio.ConfirmDialog.ConfirmCallback
    public void onCancel() {
    }

    @Override // com.miui.optimizecenter.selmevio.ConfirmDialog.ConfirmCallback
    public void onConfirm(boolean z) {
        // With an empty selection, confirming records no stat, shows no dialog and starts no
        // clean.
        if (activity.selectedItems.size() > 0) {
            if (activity.enterHomepageWay != null) {
                StatReporter.recordWithExtraAndType("767.3.0.1.18533", activity.enterHomepageWay, StatReporter.totalSize(activity.selectedItems), false);
            }
            // Only the progress dialog depends on the build type; cleanItems runs on every build.
            if (!activity.isInternationalBuild()) {
                activity.showProgressDialog(R.string.hints_quick_cleanning);
            }
            InstalledAppsActivity activity2 = activity;
            activity2.cleanItems(activity2.selectedItems);
        }
    }
}
