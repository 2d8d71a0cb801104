/*
 * Sets the fragment's needsLoad flag first and then calls reloadData, so the flag is already set
 * when the reload runs.
 */
package com.miui.optimizecenter.selmevio.appclean.detail;

class EnableRefreshRunnable implements Runnable {

    final GroupDetailFragment fragment;

    EnableRefreshRunnable(GroupDetailFragment groupDetailFragment) {
        this.fragment = groupDetailFragment;
    }

    @Override
    public void run() {
        this.fragment.needsLoad = true;
        this.fragment.reloadData();
    }

}
