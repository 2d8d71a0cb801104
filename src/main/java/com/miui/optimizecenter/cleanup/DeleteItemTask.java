/*
 * Runnable that holds a ScanAndCleanFragment and one SidekickInfo item, and when run hands both to
 * a static ScanAndCleanFragment accessor, so the call can be posted or deferred.
 */
package com.miui.optimizecenter.cleanup;

import com.miui.optimizecenter.cleanup.guide.sidekick.SidekickInfo;

class DeleteItemTask implements Runnable {
    final ScanAndCleanFragment fragment;
    final SidekickInfo item;

    DeleteItemTask(ScanAndCleanFragment scanAndCleanFragment, SidekickInfo sidekickInfo) {
        this.fragment = scanAndCleanFragment;
        this.item = sidekickInfo;
    }

    @Override
    public void run() {
        ScanAndCleanFragment.access$4600(this.fragment, this.item);
    }
}
