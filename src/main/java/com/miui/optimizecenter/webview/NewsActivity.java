/*
 * Shows a web page in a WebView, taking the URL and an optional action-bar title from the
 * launching intent. Its package-private views are shared with this package's WebView and chrome
 * clients, which drive the progress bar and switch between the page and an offline view. The
 * options menu opens the URL in an external browser or shares it as text, and the retry button
 * reloads.
 */
package com.miui.optimizecenter.webview;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.miui.common.base.BaseActivity;
import com.miui.alterel.R;
import com.miui.optimizecenter.util.PackageUtils;

import java.util.List;

import miui.os.Build;

public class NewsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Offline view, which the clients show in place of the WebView on load errors or when no
     * network is connected at load end.
     */
    View netOffView;
    ProgressBar progressBar;
    /**
     * Comes from the intent's url extra. It may be null, and then nothing loads and both menu
     * actions do nothing.
     */
    private String url;
    WebView webView;

    /**
     * Does nothing when no URL was passed, leaving the WebView empty.
     */
    private void loadInitialUrl() {
        if (this.url != null) {
            this.webView.loadUrl(this.url);
        }
    }

    /**
     * Must run after setContentView so the views exist. The clients read this activity's fields
     * later, so all three views are assigned here.
     */
    private void initView() {
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.netOffView = findViewById(R.id.netoff_view);
        findViewById(R.id.action_retry).setOnClickListener(this);
        this.webView = (WebView) findViewById(R.id.webview);
        // JavaScript and DOM storage are enabled, while file access is disabled.
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setAllowFileAccess(false);
        this.webView.setWebViewClient(new NewsWebViewClient(this));
        this.webView.setWebChromeClient(new NewsChromeClient(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_retry:
                this.webView.reload();
                // An empty current URL means no page has loaded yet, so the initial URL is loaded
                // as well.
                if (TextUtils.isEmpty(this.webView.getUrl())) {
                    loadInitialUrl();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_news_view);
        // initView runs before loadInitialUrl because loading needs the WebView and its clients in
        // place.
        initView();
        Intent intent = getIntent();
        this.url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            getActionBar().setTitle(title);
        }
        loadInitialUrl();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web_option, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ViewGroup) this.webView.getParent()).removeView(this.webView);
        this.webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KEYCODE_BACK and 0 is View.VISIBLE. Back steps through page history only while the
        // page is shown and has history; otherwise, including when the offline view replaces it,
        // default back handling runs.
        if (keyCode == 4 && this.webView != null && this.webView.canGoBack() && this.webView.getVisibility() == 0) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.open_browser:
                if (this.url != null) {
                    Uri uri = Uri.parse(this.url);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    // International builds prefer the global browser package when it is installed,
                    // else the stock browser package; other builds always use the stock one.
                    if (Build.IS_INTERNATIONAL_BUILD) {
                        String packageName = PackageUtils.isPackageInstalled(this, "com.mi.globalbrowser") ? "com.mi.globalbrowser" : "com.android.browser";
                        intent.setPackage(packageName);
                    } else {
                        intent.setPackage("com.android.browser");
                    }
                    List<ResolveInfo> apps = getPackageManager().queryIntentActivities(intent, 0);
                    // If the pinned package has no matching activity, a fresh unpinned VIEW intent
                    // lets the system pick any handler.
                    if (apps == null || apps.size() <= 0) {
                        intent = new Intent("android.intent.action.VIEW", uri);
                    }
                    startActivity(intent);
                }
                // The item counts as handled even when url is null and nothing starts.
                return true;
            case R.id.share:
                if (this.url != null) {
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra("android.intent.extra.TEXT", this.url);
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.title_share_link)));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
