/*
 * Shows a web page named by the "url" extra, with an optional "title" extra for the action bar.
 * Only http and https addresses are kept. The WebView clients switch between a progress bar, the
 * page and an error view as loading goes on. The menu opens the address in a browser app or shares
 * it as text. Back steps through page history while the page is visible.
 */
package com.miui.optimizecenter.webview

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.miui.optimizecenter.R
import com.miui.optimizecenter.common.base.BaseActivity
import miui.os.Build
import app.util2.CommonUtils
import app.util2.PackageUtils

class NewsActivity : BaseActivity(), View.OnClickListener{

    private var webView: WebView? = null
    private var progressBar: ProgressBar? = null
    private var errorView: View? = null

    private var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)
        initView()

        val intent = intent
        // A missing extra or any other scheme leaves url null. For a "file:" address, isWebUrl
        // returns false, so nothing loads and both menu actions do nothing.
        url = intent.getStringExtra("url")?.takeIf { isWebUrl(it) }
        val title = intent.getStringExtra("title")
        if (!TextUtils.isEmpty(title)) {
            supportActionBar!!.title = title
        }
        loadUrl()
    }

    /**
     * Does nothing while url is null.
     */
    private fun loadUrl() {
        url?.let {
            this@NewsActivity.webView!!.loadUrl(it)
        }
    }

    private fun isWebUrl(value: String): Boolean {
        // A string with no scheme, such as a relative path, has a null scheme and is rejected.
        val scheme = Uri.parse(value).scheme ?: return false
        return scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        progressBar = findViewById<View>(R.id.pb_progress_bar) as ProgressBar
        errorView = findViewById(R.id.layout_client_error)
        findViewById<View>(R.id.client_retry_btn)!!.setOnClickListener(this@NewsActivity)
        webView = findViewById<View>(R.id.web_view) as WebView
        val settings = webView!!.settings
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        // JavaScript and DOM storage are on for the loaded pages, while local file access stays
        // off.
        settings.allowFileAccess = false

        webView!!.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // The failed page is hidden and blanked so no partial content stays behind the
                // error view. onProgressChanged shows the page again when a later load reports
                // progress.
                webView!!.visibility = View.GONE
                webView!!.loadUrl("javascript:document.body.innerHTML=''")
                errorView!!.visibility = View.VISIBLE
            }

            // Returning false keeps every link inside this WebView instead of handing it to
            // another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        webView!!.webChromeClient = object : WebChromeClient() {

            private fun hideProgressBar(activity: NewsActivity) {
                activity.progressBar!!.visibility = View.GONE
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // At 100 the bar shows full and hides 400 ms later. If the network is down at that
                // point, the error view replaces the page even when onReceivedError was not
                // called.
                if (newProgress == 100) {
                    progressBar!!.progress = newProgress
                    progressBar!!.postDelayed({ hideProgressBar(this@NewsActivity) }, 400)
                    if (!CommonUtils.isNetworkConnected(applicationContext)) {
                        webView!!.visibility = View.GONE
                        errorView!!.visibility = View.VISIBLE
                    }
                } else if (newProgress > 0) {
                    progressBar!!.progress = newProgress
                    progressBar!!.visibility = View.VISIBLE
                    webView!!.visibility = View.VISIBLE
                    errorView!!.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.news_menu, menu)
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the error view is up, the page is hidden, so back leaves the activity instead
            // of going through history.
            if (webView != null && webView!!.canGoBack() && webView!!.visibility == View.VISIBLE) {
                webView!!.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_browser -> {
                if (url != null) {
                    val uri = Uri.parse(url)
                    val it = Intent(Intent.ACTION_VIEW, uri)
                    // International builds prefer the global browser when it is installed and
                    // otherwise use the stock one. All other builds always use the stock browser.
                    if (Build.IS_INTERNATIONAL_BUILD) {
                        val pkgType = if (PackageUtils.isPackageInstalled(this@NewsActivity, BUILTIN_BROWSER_PKG_INTERNATIONAL)) BUILTIN_BROWSER_PKG_INTERNATIONAL else BUILTIN_BROWSER_PKG
                        it.setPackage(pkgType)
                    } else {
                        it.setPackage(BUILTIN_BROWSER_PKG)
                    }
                    // If no activity in the chosen package handles the intent, a VIEW intent with
                    // no package is started so the system picks any handler.
                    val list = packageManager.queryIntentActivities(it, 0)
                    startActivity(if (list.size > 0) it else Intent(Intent.ACTION_VIEW, uri))
                }
                return true
            }
            R.id.action_share -> {
                // Sends the address as plain text through a chooser. With a null url nothing is
                // sent, but the item still counts as handled.
                url?.let {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_TEXT, it)
                    startActivity(Intent.createChooser(intent, getString(R.string.action_share_text)))
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.client_retry_btn) {
            // If the WebView reports no current URL, reload has nothing to repeat, so the saved
            // address is loaded again.
            webView!!.reload()
            if (TextUtils.isEmpty(webView!!.url)) {
                loadUrl()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        (webView!!.parent as ViewGroup).removeView(webView)
        webView!!.destroy()
    }

    companion object {
        const val BUILTIN_BROWSER_PKG = "com.android.browser"
        const val BUILTIN_BROWSER_PKG_INTERNATIONAL = "com.mi.globalbrowser"
    }
}
