/*
 * A CleanListener that does nothing, so callers can pass it or extend it and override only what
 * they need; onFileCleaned is an extra hook outside the interface, also empty.
 */
package com.miui.optimizecenter.clean.cleanup;

import com.miui.optimizecenter.model.CleanModel;

import java.util.List;

public class EmptyCleanListener implements CleanListener {
    @Override
    public void onCleanStart() {

    }

    @Override
    public void onItemCleaned(CleanModel model) {

    }

    public void onFileCleaned(String filePath, long cleanSize, int type) {

    }

    @Override
    public void onCleanProgressUpdata(int completed, int total) {

    }

    @Override
    public void onCleanFinished(List<CleanModel> items) {

    }
}
