/*
 * Reacts to the clean confirm dialog: on confirm it gathers the checked entries of the activity's
 * group and passes them to cleanItems, showing a progress dialog first unless the build is
 * international; cancel does nothing.
 */
package com.miui.optimizecenter.selmevio.apk;

import com.miui.alterel.R;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.selmevio.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

class CleanConfirmListener implements ConfirmDialog.ConfirmCallback {
    final ApkListActivity activity;

    CleanConfirmListener(ApkListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm(boolean confirmed) {
        ArrayList result = new ArrayList();
        List<CleanModel> childs = this.activity.group.getChilds();
        // Walks from the last index down to 0, so the result holds the checked entries in reverse
        // group order.
        for (int i = this.activity.group.size() - 1; i >= 0; i--) {
            CleanModel model = childs.get(i);
            if (model != null && model.isChecked()) {
                result.add(model);
            }
        }
        if (result.size() > 0) {
            if (!this.activity.isInternationalBuild()) {
                this.activity.showProgressDialog(R.string.hints_quick_cleanning);
            }
            this.activity.cleanItems(result);
        }
    }
}
