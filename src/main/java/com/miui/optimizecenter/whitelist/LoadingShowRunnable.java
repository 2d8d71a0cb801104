/*
 * Deferred step that shows the loading indicator only if loadingPending is still set when it runs,
 * and records the time it became visible.
 */
package com.miui.optimizecenter.whitelist;

class LoadingShowRunnable implements Runnable {
    final WhiteListActivityView view;

    LoadingShowRunnable(WhiteListActivityView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.loadingPending) {
            view.setLoadingShown(true);
            view.loadingShownTime = System.currentTimeMillis();
        }
    }
}
