/*
 * Mirrors WebView load progress onto the activity's progress bar and decides whether the page or
 * the offline view is visible.
 */
package com.miui.optimizecenter.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.miui.optimizecenter.util.AndroidUtils;

class NewsChromeClient extends WebChromeClient {
    final NewsActivity activity;

    NewsChromeClient(NewsActivity newsActivity) {
        this.activity = newsActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // At 100, the bar is filled and then hidden 400 ms later. If the network is disconnected
        // at that point, the page is hidden (8 is GONE) and the offline view is shown.
        if (newProgress == 100) {
            this.activity.progressBar.setProgress(newProgress);
            this.activity.progressBar.postDelayed(new HideProgressRunnable(this), 400);
            if (!AndroidUtils.isNetworkConnected(this.activity.getApplicationContext())) {
                this.activity.webView.setVisibility(8);
                this.activity.netOffView.setVisibility(0);
                return;
            }
            return;
        }
        // Progress from 1 to 99 shows the bar and the page and hides the offline view; 0 changes
        // nothing.
        if (newProgress > 0) {
            this.activity.progressBar.setProgress(newProgress);
            this.activity.progressBar.setVisibility(0);
            this.activity.webView.setVisibility(0);
            this.activity.netOffView.setVisibility(8);
        }
    }
}
