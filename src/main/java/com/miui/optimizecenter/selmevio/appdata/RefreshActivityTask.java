/*
 * Wraps the activity's cleanup-button refresh in a Runnable so it can be handed to anything that
 * runs Runnables later.
 */
package com.miui.optimizecenter.selmevio.appdata;

class RefreshActivityTask implements Runnable {
    final AppDataActivity activity;

    RefreshActivityTask(AppDataActivity appDataActivity) {
        this.activity = appDataActivity;
    }

    @Override
    public void run() {
        this.activity.refreshCleanupButton();
    }
}
