/*
 * Runs on the UI thread after sorting. It replaces all of rootItem's children with the sorted list
 * in its order, then refreshes the fragment's views and redraws the adapter.
 */
package com.miui.optimizecenter.selmevio.appclean.detail;

import java.util.List;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

class SortRefreshTask implements Runnable {
    final SortTask sortTask;

    SortRefreshTask(SortTask sortTask) {
        this.sortTask = sortTask;
    }

    @Override
    public void run() {
        sortTask.listener.outer.rootItem.clearChilds();
        List<BaseAppUselessModel> item = sortTask.items;
        for (BaseAppUselessModel wechatFileModel : item) {
            sortTask.listener.outer.rootItem.addChild(wechatFileModel);
        }
        sortTask.listener.outer.refreshUi();
        sortTask.listener.outer.adapter.notifyDataSetChanged();
    }
}
