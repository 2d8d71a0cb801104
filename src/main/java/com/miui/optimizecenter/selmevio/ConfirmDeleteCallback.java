/*
 * Acts on a delete confirmation for one model: confirming starts its clean-up through the clean-up
 * manager, with results going to the activity's clean callback, while cancel does nothing.
 */
package com.miui.optimizecenter.selmevio;

import com.miui.alterel.R;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.clean.cleanup.CleanUpManager;
import com.miui.optimizecenter.model.CleanModel;

class ConfirmDeleteCallback implements ConfirmDialog.ConfirmCallback {
    final SelmeVioActivity2 activity;
    final CleanModel model;

    ConfirmDeleteCallback(SelmeVioActivity2 activity, CleanModel cleanModel) {
        this.activity = activity;
        this.model = cleanModel;
    }

    @Override
    public void onConfirm(boolean checkboxChecked) {
        // The progress dialog is shown only outside international builds, and before clean-up
        // starts so it covers the whole run.
        if (!this.activity.isInternationalBuild()) {
            this.activity.showProgressDialog(R.string.hints_quick_cleanning);
        }
        CleanUpManager.getInstance(this.activity).cleanItem(this.model, this.activity.cleanCallback);
        // The flag and the size report follow the request at once rather than waiting for the
        // clean callback.
        this.activity.cleaned = true;
        AlteRelStatHelper.SelmeVio.reportCleanSize(this.model.getSize());
    }

    @Override
    public void onCancel() {
    }
}
