/*
 * Scrolls the activity's list view back to its first item whenever it is run.
 */
package com.miui.optimizecenter.selmevio.largefile;

class ScrollToTopRunnable implements Runnable {

    final LargeFilesActivity activity;

    ScrollToTopRunnable(LargeFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.view.scrollToPosition(0);
    }
}
