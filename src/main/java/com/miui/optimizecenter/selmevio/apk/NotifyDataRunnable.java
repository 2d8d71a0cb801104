/*
 * When run, tells the activity's adapter to refresh the RecyclerView's data through
 * notifyRecyclerViewData.
 */
package com.miui.optimizecenter.selmevio.apk;

class NotifyDataRunnable implements Runnable {
    final ApkListActivity activity;

    NotifyDataRunnable(ApkListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.adapter.notifyRecyclerViewData();
    }
}
