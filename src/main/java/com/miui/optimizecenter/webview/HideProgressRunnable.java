/*
 * Hides the activity's progress bar (8 is View.GONE); the chrome client posts it 400 ms after
 * progress reaches 100.
 */
package com.miui.optimizecenter.webview;

class HideProgressRunnable implements Runnable {
    final NewsChromeClient chromeClient;

    HideProgressRunnable(NewsChromeClient newsChromeClient) {
        this.chromeClient = newsChromeClient;
    }

    @Override
    public void run() {
        this.chromeClient.activity.progressBar.setVisibility(8);
    }
}
