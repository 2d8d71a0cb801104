/*
 * Cleanup item holding a reference to an Android SparseBooleanArray of lock states, which is
 * stored and returned as given.
 */
package com.miui.optimizecenter.manager.uselessmodel;

import android.util.SparseBooleanArray;

public class MemoryModel extends AbsUselessModel {
    private SparseBooleanArray lockState;

    public MemoryModel() {

    }

    public SparseBooleanArray getLockState() {
        return lockState;
    }

    public void setLockState(SparseBooleanArray lockState) {
        this.lockState = lockState;
    }
}
