/*
 * Displays a local read-later HTML page in a WebView and overlays an exception layout when the
 * page cannot be shown. onCreate styles the window, inflates the layout and configures the toolbar
 * and WebView. It then either loads the resolved URL or shows the exception view. A boolean extra
 * written into the activity's own intent records whether the exception view is showing: the error
 * callback sets it, the key listener clears it, and bindData and updateViewVisibility read it. The
 * WebViewClient blocks file URLs outside the read-later area.
 */
package com.huawei.basicviewreadlater.activity

import android.app.ActionBar
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import com.huawei.basicviewreadlater.file.ReadLaterPathHelper
import com.huawei.operationapi.reportapi.ReportUtil
import com.huawei.vassistant.base.util.VaLog
import com.huawei.vassistant.fusion.R
import com.huawei.vassistant.fusion.basic.activity.BaseFragmentActivity
import com.huawei.vassistant.fusion.basic.coroutine.Coroutines
import com.huawei.vassistant.fusion.basic.util.WindowUtil
import com.huawei.vassistant.fusion.repository.reportapi.common.CommonReporter
import huawei.android.widget.HwToolbar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

/**
 * 稍后再读本地Html页面加载Activity
 *
 */
class LocalHtmlActivity : BaseFragmentActivity(), KoinComponent {

    companion object {
        private const val TAG = "LocalHtmlActivity"
        /**
         * Intent extra carrying the URL to open; a missing value becomes an empty string before
         * resolution.
         */
        private const val LOCAL_HTML_URL = "local_html_url"
        /**
         * Intent extra used as mutable state for exception-view visibility, so bindData can
         * reapply it when the activity is recreated from saved state.
         */
        private const val EXCEPTION_VIEW_VISIBLE_STATE = "exception_view_visible_state"
    }

    private val webView: WebView by lazy { findViewById(R.id.local_html)!! }
    private val exceptionView: RelativeLayout by lazy { findViewById(R.id.exception_content_layout)!! }
    private val webViewClient = object : WebViewClient() {
        private fun isUrlLegal(url: String?): Boolean {
            return url != null && (!url.startsWith("file://") ||
                    ReadLaterPathHelper.isFileInReadLater(url, this@LocalHtmlActivity))
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            VaLog.d(TAG, "onReceivedError error code ${error?.errorCode}, ${error?.description}, ${request?.url.toString().startsWith("http")}, ${request?.isRedirect}, ${request?.isForMainFrame}")
            // Code -1 shows the exception view for any request, but -2 does so only for the main
            // frame, so a failed sub-resource with -2 leaves the page as it is; both set the flag
            // so the next key press can clear it.
            if (error != null && -1 == error.errorCode) {
                intent?.putExtra(EXCEPTION_VIEW_VISIBLE_STATE, true)
                showExceptionView()
            } else if (error != null && -2 == error.errorCode && request != null && request.isForMainFrame) {
                intent?.putExtra(EXCEPTION_VIEW_VISIBLE_STATE, true)
                showExceptionView()
            } else {
                VaLog.d(TAG, "error")
            }
        }

        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            VaLog.debug(TAG, "shouldInterceptRequest url is $url")
            // An empty WebResourceResponse replaces a blocked resource so nothing from a
            // disallowed path loads; the super call returns null, letting the WebView fetch the
            // URL itself.
            val response: WebResourceResponse? =
                    if (!isUrlLegal(url)) {
                        VaLog.d(TAG, "url is not legal")
                        WebResourceResponse(null, null, null)
                    } else {
                        VaLog.d(TAG, "url is legal")
                        super.shouldInterceptRequest(view, url)
                    }
            return response
        }
    }

    /**
     * The back key is consumed only while the WebView has history; otherwise it falls through and
     * the activity handles back. While the exception flag is set, the first key event of any kind
     * clears it and hides the view after a delay instead of navigating. A back press with history
     * clears the flag on ACTION_DOWN, and its ACTION_UP is not ACTION_DOWN, so that press never
     * calls goBack.
     */
    private val keyListener = View.OnKeyListener { _, keyCode, event ->
        VaLog.d(TAG, "keyCode $keyCode, cango back ${webView.canGoBack()}")
        val goBack: Boolean = KeyEvent.KEYCODE_BACK == keyCode && webView.canGoBack()
        VaLog.d(TAG, "go back $goBack")
        if (intent?.getBooleanExtra(EXCEPTION_VIEW_VISIBLE_STATE, false) == true) {
            intent?.putExtra(EXCEPTION_VIEW_VISIBLE_STATE, false)
            showWebViewDelay()
        } else if (goBack && event?.action == KeyEvent.ACTION_DOWN) {
            webView.goBack()
        }
        goBack
    }

    private fun initView() {
        VaLog.d(TAG, "initView")
        val toolbar: HwToolbar = findViewById(R.id.toolbar)!!
        toolbar.title = ""
        toolbar.setNavigationIcon(R.drawable.ic_back)
        setActionBar(toolbar)
        val actionBar: ActionBar? = actionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        val bar: ActionBar? = this.actionBar
        if (bar != null) {
            bar.setHomeButtonEnabled(true)
        }
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = webViewClient
        webView.setOnKeyListener(keyListener)

        // JavaScript and file access are on so local HTML can run, but pages from file URLs cannot
        // read other file URLs or other origins, and content access and geolocation are off.
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.allowContentAccess = false
        webView.settings.setGeolocationEnabled(false)
        webView.settings.allowFileAccessFromFileURLs = false
        webView.settings.allowUniversalAccessFromFileURLs = false
        webView.removeJavascriptInterface("searchBoxJavaBridge_")
        webView.removeJavascriptInterface("accessibility")
        webView.removeJavascriptInterface("accessibilityTraversal")
    }

    private fun bindData(savedInstanceState: Bundle?) {
        VaLog.d(TAG, "bindData $savedInstanceState")
        // A fresh launch resolves and loads the URL; a recreation restores WebView history from
        // the bundle and reapplies the exception flag instead of reloading.
        if (savedInstanceState == null) {
            val url: String = intent.getStringExtra(LOCAL_HTML_URL) ?: ""
            // first says whether the URL is acceptable and second is the URL to load; a false
            // first, or an exception flag already set, shows the exception view and skips loading.
            val resolvedUrl: Pair<Boolean, String> = ReadLaterPathHelper.resolveFileUrl(url, this)
            val exceptionViewShowing = intent?.getBooleanExtra(EXCEPTION_VIEW_VISIBLE_STATE, false) ?: false
            VaLog.d(TAG, "exceptionViewShowing $exceptionViewShowing")
            if (!resolvedUrl.first || exceptionViewShowing) {
                VaLog.d(TAG, "url is not legal")
                showExceptionView()
            } else {
                VaLog.d(TAG, "url is legal")
                webView.loadUrl(resolvedUrl.second)
            }
        } else {
            webView.restoreState(savedInstanceState)
            updateViewVisibility()
        }
    }

    private fun showExceptionView() {
        VaLog.d(TAG, "showExceptionView")
        exceptionView.visibility = View.VISIBLE
    }

    private fun updateViewVisibility() {
        if (intent?.getBooleanExtra(EXCEPTION_VIEW_VISIBLE_STATE, false) == true) {
            showExceptionView()
        } else {
            showWebView()
        }
    }

    private fun showWebView() {
        VaLog.d(TAG, "showWebView")
        exceptionView.visibility = View.GONE
    }

    /**
     * Hides the exception layout after 300 ms on the UI coroutine scope rather than at once.
     */
    private fun showWebViewDelay() {
        VaLog.d(TAG, "showWebViewDelay")
        Coroutines.getUiCoroutineScope().launch {
            delay(300)
            exceptionView.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        VaLog.d(TAG, "onCreate")
        WindowUtil.applyImmersiveStyle(window, this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.local_html_layout)
        initView()
        bindData(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            VaLog.d(TAG, "back click")
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        webView.restoreState(savedInstanceState)
    }

    /**
     * WebView history goes into the bundle before the base class saves its state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        webView.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        ReportUtil.refreshSession(TAG)
        CommonReporter.reportEnter(TAG)
    }

    override fun onStop() {
        super.onStop()
        // Duration is measured from startTimeMillis, inherited from BaseFragmentActivity.
        CommonReporter.reportExit("1")
        CommonReporter.reportEnd(TAG, "1")
        CommonReporter.reportDuration(TAG, startTimeMillis, "", "")
    }
}
