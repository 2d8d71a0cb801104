/*
 * Runs loadSidekick only when ScanPreferenceChecker reports the sidekick enabled for the manager's
 * context; otherwise it does nothing and the listener is never called.
 */
package com.miui.optimizecenter.cleanup.guide.sidekick;

import com.miui.optimizecenter.util.LogUtils;

class SidekickLoadTask implements Runnable {
    final SidekickDataManager manager;

    SidekickLoadTask(SidekickDataManager manager) {
        this.manager = manager;
    }

    public void run() {
        if (ScanPreferenceChecker.getInstance(this.manager.context).isSidekickEnabled()) {
            LogUtils.log("SidekickDataManager", "start load sidekick data!!");
            this.manager.loadSidekick();
        }
    }
}
