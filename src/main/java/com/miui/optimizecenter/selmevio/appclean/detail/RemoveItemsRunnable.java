/*
 * Detaches each cleaned model from its parent group, then refreshes the fragment's list and UI
 * once all the removals are done.
 */
package com.miui.optimizecenter.selmevio.appclean.detail;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

class RemoveItemsRunnable implements Runnable {

    final BaseAppUselessModel[] items;
    final GroupDetailFragment fragment;

    RemoveItemsRunnable(GroupDetailFragment groupDetailFragment, BaseAppUselessModel[] cleanModelArr) {
        this.fragment = groupDetailFragment;
        this.items = cleanModelArr;
    }

    @Override
    public void run() {
        BaseAppUselessModel[] cleanModels = this.items;
        for (BaseAppUselessModel cleanModel : cleanModels) {
            cleanModel.removeFromParent();
        }
        // A single full notify after the loop makes the list rebind against the already shrunken
        // groups, whose positions have shifted.
        this.fragment.adapter.notifyDataSetChanged();
        this.fragment.refreshUi();
    }

}
