package com.miui.optimizecenter.selmevio.appclean.detail;

import com.miui.optimizecenter.model.CleanModel;

class RemoveItemsRunnable implements Runnable {

    final CleanModel[] items;
    final GroupDetailFragment fragment;

    RemoveItemsRunnable(GroupDetailFragment groupDetailFragment, CleanModel[] cleanModelArr) {
        this.fragment = groupDetailFragment;
        this.items = cleanModelArr;
    }

    @Override
    public void run() {
        CleanModel[] cleanModels = this.items;
        for (CleanModel cleanModel : cleanModels) {
            cleanModel.removeFromParent();
        }
        this.fragment.adapter.notifyDataSetChanged();
        this.fragment.refreshUi();
    }

}
