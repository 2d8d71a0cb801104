/*
 * Refreshes the fragment's clean button and then its header, without reloading data or touching
 * the list adapter.
 */
package com.miui.optimizecenter.selmevio.appclean.detail;

class RefreshRunnable implements Runnable {

    final GroupDetailFragment fragment;

    RefreshRunnable(GroupDetailFragment groupDetailFragment) {
        this.fragment = groupDetailFragment;
    }

    @Override
    public void run() {
        this.fragment.updateCleanButton();
        this.fragment.updateHeader();
    }

}
