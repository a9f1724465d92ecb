/*
 * Hosts an app-center web page in a SafeWebView whose whitelist holds only the configured URL, and
 * exposes a JavaScript bridge named HiOpenObject. The page calls getMediaApps with a 1-based
 * position range. The bridge maps the range onto 1000-entry pages of package names, fetches a page
 * from AppCenterService with a blocking wait of up to 2 seconds, and caches non-empty pages for
 * the life of the activity. Links with the "hiapplink" scheme are turned into intents and started
 * instead of loaded. A main-frame error swaps the web view for an error panel whose icon and text
 * reload the page, and a later bridge call swaps back.
 */
package com.huawei.vassistant.voiceui.appcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.intent.IntentUtils;
import com.huawei.secure.android.common.webview.SafeWebView;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.security.SecurityWebSetting;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.preference.SettingBaseActivity;
import com.huawei.vassistant.service.api.appcenter.AppCenterService;
import com.huawei.vassistant.voiceui.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 应用中心
 *
 */
public class AppCenterActivity extends SettingBaseActivity implements View.OnClickListener {
    private static final String TAG = "AppCenterActivity";
    private static final String JS_BRIDGE_NAME = "HiOpenObject";

    private static final String APP_LINK_SCHEME = "hiapplink";
    private static final int PAGE_SIZE = 1000;
    /**
     * Resolved through the application context when the activity is constructed; the same URL is
     * both the whitelist entry and the start and reload page.
     */
    private final String appCenterUrl = AppConfig.getAppContext().getString(R.string.app_center_web_link);
    private SafeWebView webView;
    /**
     * Maps page number to the package names returned for that page; only non-empty results are
     * stored, so an empty answer is requested again next time.
     */
    private final Map<Integer, List<String>> packageCache = new ArrayMap<>();
    private FrameLayout webLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_center_activity);
        initView();
    }

    @Override
    public int getTitleId() {
        return R.string.app_center_setting;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history first and leaves the activity only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            VaLog.error(TAG, "item is null");
            return false;
        }
        // The toolbar home button behaves the same as the back key.
        if (item.getItemId() == android.R.id.home) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            super.onBackPressed();
            return true;
        }
        VaLog.debug(TAG, "itemId is not home");
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        ActivityUtil.applyInsetsListener(findViewById(R.id.fl_web_content), this);
        initErrorViews();
        initWebView();
    }

    @SuppressLint("AddJavascriptInterface")
    private void initWebView() {
        webView = findViewById(R.id.content_webView);
        SecurityWebSetting.applySecureSettings(webView, this);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                VaLog.debug("CustomWebViewClient ConsoleMessage", consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        webView.setWebViewClient(new MyWebViewClient());
        webView.addJavascriptInterface(new AppCenterInterface(), JS_BRIDGE_NAME);
        // Removes these named interfaces so that page scripts reach only the HiOpenObject bridge
        // added above.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // The whitelist is set before the first load so the start page is already allowed.
        webView.setWhitelistWithPath(new String[]{appCenterUrl});
        webView.loadUrl(appCenterUrl);
    }

    private final class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Non-hiapplink URLs return false and load normally. A hiapplink URL always returns true,
         * even when parsing fails, so the WebView never navigates to it itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (request == null) {
                return false;
            }
            Uri uri = request.getUrl();
            if (uri == null || uri.getScheme() == null) {
                return false;
            }
            VaLog.debug(TAG, "shouldOverrideUrlLoading uri: {}", uri);
            if (!APP_LINK_SCHEME.equals(uri.getScheme())) {
                return false;
            }
            try {
                Intent intent = IntentUtils.safeParseUri(uri.toString(), Intent.URI_ANDROID_APP_SCHEME);
                if (intent == null) {
                    return false;
                }
                // Clearing selector and component leaves the intent to be resolved only by its
                // action, data and categories.
                intent.setSelector(null);
                intent.setComponent(null);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                AmsUtil.startActivitySafely(AppCenterActivity.this, intent);
            } catch (URISyntaxException e) {
                VaLog.error(TAG, "shouldOverrideUrlLoading URISyntaxException");
            } catch (IllegalArgumentException e) {
                VaLog.error(TAG, "shouldOverrideUrlLoading IllegalArgumentException");
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures switch to the error panel; failed subresources leave the
            // page visible. The panel is set up only when it is hidden, so repeated errors do not
            // redo it.
            if (request != null && request.isForMainFrame()) {
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                if (webLayout != null && webLayout.getVisibility() == View.GONE) {
                    webLayout.setVisibility(View.VISIBLE);
                    ViewUtil.setupEmptyView(findViewById(R.id.fl_webview_layout),
                            findViewById(R.id.ll_webview_layout), (ImageView) findViewById(R.id.iv_error_icon));
                }
            }
        }
    }

    private final class AppCenterInterface {
        @JavascriptInterface
        public String getMediaApps(int begin, int end) {
            VaLog.d(TAG, "getMediaApps begin:{}, end:{}", begin, end);
            // Posted to the main thread because views cannot be touched here; every call, even one
            // with an invalid range, makes the web view visible again.
            AppExecutors.getMainHandler().post(this::showWebView);
            if (begin < 1 || begin > end) {
                return "[]";
            }
            List<String> packageNames = new ArrayList<>();
            final int defPage = 1;
            // page n holds the 1-based positions (n - 1) * PAGE_SIZE + 1 .. n * PAGE_SIZE
            int pageNum = begin > PAGE_SIZE ? ((begin - 1) / PAGE_SIZE) + 1 : defPage;
            int startIndex = (pageNum - defPage) * PAGE_SIZE;
            if (packageCache.containsKey(pageNum)) {
                List<String> packageCacheList = packageCache.get(pageNum);
                // A cached page is used only if it is long enough to reach begin; otherwise the
                // page is fetched again.
                if (!CollectionUtil.isEmpty(packageCacheList) && packageCacheList.size() >= begin - startIndex) {
                    packageNames = packageCacheList;
                }
            }

            if (CollectionUtil.isEmpty(packageNames)) {
                packageNames = requestPackageNames(pageNum);
                if (!CollectionUtil.isEmpty(packageNames)) {
                    packageCache.put(pageNum, packageNames);
                }
            }
            if (CollectionUtil.isEmpty(packageNames)) {
                return "[]";
            }
            int packageNamesSize = packageNames.size();
            // A begin beyond the last name on the page yields an empty JSON array rather than an
            // out-of-range subList.
            if (packageNamesSize + startIndex < begin) {
                return "[]";
            }
            List<String> filterPackageNames;
            int subStartIndex = begin - startIndex - 1;
            if (packageNamesSize + startIndex >= end) {
                filterPackageNames = packageNames.subList(subStartIndex, end - startIndex);
            } else {
                filterPackageNames = packageNames.subList(subStartIndex, packageNamesSize);
            }
            if (CollectionUtil.isEmpty(filterPackageNames)) {
                return "[]";
            }
            VaLog.d(TAG, "packageNames.size() {}", filterPackageNames.size());
            return GsonUtils.toJson(filterPackageNames);
        }

        /**
         * Blocks the bridge thread for up to 2000 ms waiting for the service callback. If the wait
         * times out or is interrupted before the callback runs, the reference is still unset and
         * null is returned. The result code and page number passed to the callback are ignored.
         */
        private List<String> requestPackageNames(int pageNum) {
            AtomicReference<List<String>> packageNames = new AtomicReference<>();
            CountDownLatch latch = new CountDownLatch(1);
            VoiceRouter.createService(AppCenterService.class).requestAppCenterList(pageNum, ((resultCode, appList, pageNumber) -> {
                packageNames.set(appList);
                latch.countDown();
            }));
            try {
                boolean isSucceed = latch.await(2000, TimeUnit.MILLISECONDS);
                VaLog.d(TAG, "requestAppCenterList: {}", isSucceed);
            } catch (InterruptedException e) {
                VaLog.error(TAG, "requestAppCenterList InterruptedException");
            }
            return packageNames.get();
        }

        /**
         * Reverses the error state set by onReceivedError by hiding the panel and showing the web
         * view.
         */
        private void showWebView() {
            if (webLayout != null) {
                webLayout.setVisibility(View.GONE);
            }
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initErrorViews() {
        webLayout = findViewById(R.id.fl_webview_layout);
        ImageView errorIcon = findViewById(R.id.iv_error_icon);
        errorIcon.setOnClickListener(this);
        View errorDesc = findViewById(R.id.tv_error_desc);
        errorDesc.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps on the error views are ignored so the page is not reloaded several
        // times.
        if (IaUtils.isRapidClick()) {
            VaLog.debug(TAG, "onClick isFastClick");
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_error_icon || id == R.id.tv_error_desc) {
            if (webView != null) {
                // Reloads the same start URL; if it loads, the page's next bridge call switches
                // back from the error panel.
                webView.post(this::reloadPage);
            }
        }
    }

    private void reloadPage() {
        webView.loadUrl(appCenterUrl);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The error panel is set up again after a configuration change only while it is showing.
        if (webLayout != null && webLayout.getVisibility() == View.VISIBLE) {
            ViewUtil.setupEmptyView(findViewById(R.id.fl_webview_layout),
                    findViewById(R.id.ll_webview_layout), (ImageView) findViewById(R.id.iv_error_icon));
        }
    }
}
