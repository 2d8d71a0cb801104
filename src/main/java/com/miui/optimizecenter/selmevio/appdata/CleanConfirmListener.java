/*
 * Handles the clean confirmation for app data. On confirm it gathers every checked model from the
 * activity's cache groups and hands the list to the activity to clean. Before that it may show a
 * progress dialog and record a statistic. Cancel does nothing.
 */
package com.miui.optimizecenter.selmevio.appdata;

import app.cleaner.stats.StatReporter;

import com.miui.alterel.R;
import com.miui.optimizecenter.selmevio.ConfirmDialog;
import com.miui.optimizecenter.selmevio.tree.CleanGroup;
import com.miui.optimizecenter.model.CleanModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CleanConfirmListener implements ConfirmDialog.ConfirmCallback {
    final AppDataActivity activity;

    CleanConfirmListener(AppDataActivity appDataActivity) {
        this.activity = appDataActivity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm(boolean z) {
        int i;
        List arrayList = new ArrayList();
        // Walks group indices from last to first and skips any index whose group is null.
        for (i = this.activity.group.getChildCount() - 1; i >= 0; i--) {
            CleanGroup cleanGroup = this.activity.cacheData.getChildAt(i);
            if (cleanGroup != null) {
                Iterator it = cleanGroup.getChilds().iterator();
                while (it.hasNext()) {
                    CleanModel cleanModel = (CleanModel) it.next();
                    if (cleanModel.isChecked()) {
                        arrayList.add(cleanModel);
                    }
                }
            }
        }
        i = arrayList.size();
        // With nothing checked, confirming does nothing: no dialog, no statistic and no cleaning.
        if (i > 0) {
            if (!this.activity.isInternationalBuild()) {
                this.activity.showProgressDialog(R.string.hints_quick_cleanning);
            }
            if (this.activity.homepageEntryWay != null) {
                // The reported size is the total of the checked models, and it is sent only when
                // an entry way is known.
                StatReporter.recordWithDuration("767.5.0.1.18541", this.activity.homepageEntryWay, StatReporter.totalSize(arrayList), false);
            }
            this.activity.cleanItems(arrayList);
        }
    }
}
