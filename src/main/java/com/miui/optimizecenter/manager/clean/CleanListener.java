/*
 * Supplies empty implementations of all four CleanUpTask.CleanListener callbacks, so a caller can
 * subclass it and override only the events it needs.
 */
package com.miui.optimizecenter.manager.clean;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.List;

/**
 * 什么也不做的监听器
 */
public class CleanListener implements CleanUpTask.CleanListener {
    @Override
    public void onCleanStart() {

    }

    @Override
    public void onItemCleaned(BaseAppUselessModel item) {

    }

    @Override
    public void onCleanProgressUpdata(int cleanedCount, int total) {

    }

    @Override
    public void onCleanFinished(List<BaseAppUselessModel> clearedItems) {

    }
}
