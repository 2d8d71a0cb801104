/*
 * Runnable that first turns touch back on for the fragment's item list and then, only while the
 * host activity is alive, runs a FragmentTransaction on this fragment through the support fragment
 * manager.
 */
package com.miui.optimizecenter.cleanup;

import androidx.fragment.app.FragmentTransaction;

class RemoveFragmentTask implements Runnable {
    final ScanAndCleanFragment fragment;

    RemoveFragmentTask(ScanAndCleanFragment scanAndCleanFragment) {
        this.fragment = scanAndCleanFragment;
    }

    @Override
    public void run() {
        // Touch is turned back on even when the activity is gone, so the list is never left
        // blocked by this task.
        this.fragment.itemsRecyclerView.setIsBanTouch(false);
        if (this.fragment.isActivityAlive()) {
            FragmentTransaction transaction = this.fragment.activity.getSupportFragmentManager().b();
            transaction.c(this.fragment);
            transaction.b();
        }
    }
}
