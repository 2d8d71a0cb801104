/*
 * A running-app memory entry that keeps a per-item lock state map and stops the app's process when
 * cleared.
 */
package com.miui.optimizecenter.manager.models;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.miui.optimizecenter.manager.clean.MemoryCleaner;

public class MemoryModel extends BaseAppUselessModel {
    private SparseBooleanArray lockState;

    @Override
    public synchronized void clear(Context context) {
        super.clear(context);

        // Runs after the base clearing, asking the shared MemoryCleaner to stop the processes of
        // this package.
        MemoryCleaner.getsInstance(context).stopProcess(getPackageName());
    }

    public SparseBooleanArray getLockState() {
        return lockState;
    }

    public void setLockState(SparseBooleanArray lockState) {
        this.lockState = lockState;
    }
}
