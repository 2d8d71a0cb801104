/*
 * Sorts the loaded list in place by modification time, passing the listener's showFiltered flag to
 * the comparator. It then posts SortRefreshTask only while the fragment is alive.
 */
package com.miui.optimizecenter.selmevio.appclean.detail;

import java.util.Collections;
import java.util.List;

import com.miui.optimizecenter.selmevio.media.ModifyTimeComparator;

class SortTask implements Runnable {
    final GroupDetailFragment.TargetLoadListener listener;
    final List items;

    SortTask(GroupDetailFragment.TargetLoadListener targetLoadListener, List items) {
        this.listener = targetLoadListener;
        this.items = items;
    }

    @Override
    public void run() {
        Collections.sort(items, new ModifyTimeComparator(listener.showFiltered));
        listener.outer.runIfAlive(new SortRefreshTask(this));
    }
}
