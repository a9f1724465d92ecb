/*
 * Shows the advertisement recommendation algorithm description page in a WebView, picking the page
 * language from the device locale. Both onCreate and onNewIntent run initView, which sets the
 * layout, configures the action bar and then initWebView, which builds the URL from a string
 * resource, whitelists that one URL and loads it. Link navigations pass from MyWebViewClient
 * through the static overrideUrlLoading to handleOverrideUrlLoading, which hands http(s) links to
 * an external viewer. The back key and the toolbar home button first step back through the WebView
 * history and only leave the activity when there is none.
 */
package com.huawei.vassistant.voiceui.setting.advertisement;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.huawei.secure.android.common.webview.SafeWebView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.security.SecurityWebSetting;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.voiceui.R;

import java.util.Locale;

/**
 * 展示广告推荐算法说明网页
 */
public class AdvertisementAlgorithmDscWebActivity extends ToolBarBaseActivity {

    /**
     * Assigned in initWebView; until then it is null, which is why the back handling checks it
     * before use.
     */
    public SafeWebView webView;

    public FrameLayout webContentLayout;

    private void initWebView() {
        webView = findViewById(R.id.content_webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                VaLog.logMessage("CustomWebViewClient ConsoleMessage", consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webContentLayout = findViewById(R.id.fl_web_content);
        ActivityUtil.applyInsetsListener(webContentLayout, this);
        webView.setWebViewClient(new MyWebViewClient());
        SecurityWebSetting.configureWebView(webView, this);
        Boolean horizontalScroll = false;
        webView.setHorizontalScrollBarEnabled(horizontalScroll);
        Boolean verticalScroll = false;
        webView.setVerticalScrollBarEnabled(verticalScroll);
        // Drops any JavaScript bridge objects registered under these names so the loaded page
        // cannot call them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Builds a lowercase language-country pair, e.g. a zh_CN device gives "zh-cn", which is
        // kept, while fr_FR gives "fr-fr", which becomes "en-us".
        String language = normalizeLocale(Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH)
            + "-" + Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH));
        String url = AppConfig.getAppContext().getString(R.string.pps_advertisement_web_link, language);
        // The path whitelist holds only the page URL built above.
        String[] pathPatterns = {url};
        webView.setWhitelistWithPath(pathPatterns);
        webView.loadUrl(url);
    }

    /**
     * Static entry point that lets the inner web client reach the activity's private handler.
     */
    public static boolean overrideUrlLoading(AdvertisementAlgorithmDscWebActivity activity,
        WebResourceRequest webResourceRequest) {
        return activity.handleOverrideUrlLoading(webResourceRequest);
    }

    /**
     * Returning false lets the WebView load the URL itself; returning true stops it, and this
     * happens for every http(s) link even when no app could open it.
     */
    private boolean handleOverrideUrlLoading(WebResourceRequest resourceRequest) {
        VaLog.d("AdvertisementAlgorithmDscWebActivity", "handleOverrideUrlLoading");
        if (resourceRequest.getUrl() == null) {
            VaLog.logError("AdvertisementAlgorithmDscWebActivity", "request.getUrl() is null");
            return false;
        }
        String curUrl = resourceRequest.getUrl().toString();
        if (!curUrl.startsWith("http") && !curUrl.startsWith("https")) {
            return false;
        }
        Uri uri = Uri.parse(curUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed because the activity is started from the application context rather than from
        // this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppConfig.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException ignored) {
            VaLog.i("AdvertisementAlgorithmDscWebActivity", "shouldOverrideUrlLoading Exception");
        }
        return true;
    }

    /**
     * The layout must be set first, since initActionBar and initWebView look up views from it.
     */
    private void initView() {
        setContentView(R.layout.va_privacy_advertisement_activity);
        initActionBar();
        initWebView();
    }

    public void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowHomeEnabled(false);
        // Shows the up arrow while hiding the icon and the title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Only the six listed pairs pass through; every other locale falls back to "en-us".
     */
    public final String normalizeLocale(String source) {
        switch (source) {
            case "zh-tw":
            case "zh-cn":
            case "ug-cn":
            case "bo-cn":
            case "zh-hk":
            case "en-us":
                return source;
            default:
                return "en-us" ;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while there is page history, so the activity closes only from the
        // first page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VaLog.logMessage("AdvertisementAlgorithmDscWebActivity", "onNewIntent");
        // Re-runs the whole setup, so a new intent reloads the page from scratch with a fresh
        // WebView reference.
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            VaLog.logError("AdvertisementAlgorithmDscWebActivity", "item is null");
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            // The up button behaves like the back key: go back in the page history first,
            // otherwise finish via back navigation.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            super.onBackPressed();
            return true;
        } else {
            VaLog.logMessage("AdvertisementAlgorithmDscWebActivity", "itemId is not home");
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only shouldOverrideUrlLoading changes behavior; the other callbacks just defer to
     * WebViewClient.
     */
    public final class MyWebViewClient extends WebViewClient {
        public MyWebViewClient() {
            // 空的构造函数
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url,
            Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest,
            WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            // Without both arguments the WebView is left to handle the navigation itself.
            if (webView == null || webResourceRequest == null) {
                return false;
            }
            return AdvertisementAlgorithmDscWebActivity.overrideUrlLoading(
                AdvertisementAlgorithmDscWebActivity.this,
                webResourceRequest);
        }
    }
}
