/*
 * Keeps link navigation inside the WebView and swaps to the activity's offline view on load
 * errors.
 */
package com.miui.optimizecenter.webview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class NewsWebViewClient extends WebViewClient {
    final NewsActivity activity;

    NewsWebViewClient(NewsActivity newsActivity) {
        this.activity = newsActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every link itself instead of handing it to another
        // app.
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Hides the page, blanks its document body through a javascript: URL, and shows the
        // offline view; the activity's retry button reloads from there.
        this.activity.webView.setVisibility(8);
        this.activity.webView.loadUrl("javascript:document.body.innerHTML=''");
        this.activity.netOffView.setVisibility(0);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // 证书无效时取消加载
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }
}
