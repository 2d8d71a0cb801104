/*
 * On confirm, gathers the checked, non-null items of the activity's group in index order and hands
 * them to the activity's cleanItems, first showing a progress dialog unless this is an
 * international build.
 */
package com.miui.optimizecenter.selmevio.largefile;

import com.miui.alterel.R;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.selmevio.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import miui.os.Build;

class LargeFilesConfirmListener implements ConfirmDialog.ConfirmCallback {
    final LargeFilesActivity activity;

    LargeFilesConfirmListener(LargeFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(boolean checked) {
        List items = new ArrayList();
        for (int i = 0; i < this.activity.group.getCount(); ++i) {
            CleanModel item = this.activity.group.getItem(i);
            if (item != null && item.isChecked()) {
                items.add(item);
            }
        }
        // With nothing checked, neither the dialog nor cleaning starts.
        if (items.size() > 0) {
            if (!Build.IS_INTERNATIONAL_BUILD) {
                activity.showProgressDialog(R.string.hints_quick_cleanning);
            }
            activity.cleanItems(items);
        }
    }

    @Override
    public void onCancel() {
    }
}
