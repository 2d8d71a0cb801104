package com.miui.optimizecenter.cleaner.engine;

import com.miui.optimizecenter.model.CleanModel;

import java.util.List;

/**
 * Callbacks of one CleanExecutor run, on the executor's thread: each item as it is cleaned, and
 * each kind of item (the tag in its extra content) once all of that kind are done.
 */
public abstract class CleanListenerAdapter {
    public void onItemCleaned(CleanModel node) {
    }

    public void onCleanFinished(List<CleanModel> cleaned) {
    }
}
