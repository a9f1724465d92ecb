/*
 * Hosts a WebView for a page whose address arrives in the "operate_url" intent extra, as an
 * abstract activity that subclasses finish through initActionBar. onCreate runs initParams, then
 * initLayout, then initWebview, because loading needs both the address and the inflated view. The
 * attached web client passes each navigation to handleOverrideUrlLoading, which leaves http, https
 * and scheme-less links to the WebView and launches every other scheme as an Intent. The chrome
 * client copies each non-empty page title into the action bar, the title field and initActionBar.
 * onNewIntent rebuilds the layout for a new address, and the lifecycle overrides pause, resume and
 * tear down the current WebView.
 */
package com.huawei.vassistant.voiceui.opreate;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.intent.IntentUtils;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.voiceui.R;

import java.net.URISyntaxException;
import java.util.Optional;

public abstract class BaseOperateWebActivity extends ToolBarBaseActivity {
    /**
     * Links with scheme "hw" and host "vassistant" are pinned to this app's own package; other
     * custom schemes resolve across all apps.
     */
    private static final String DEEPLINK_HOST = "vassistant";
    private static final String DEEPLINK_SCHEME = "hw";
    private static final String TAG = "BaseOperateWebActivity";

    /**
     * 操作二级页webview加载页面
     */
    WebView webView;

    /**
     * Empty until initParams reads the extra; initWebview loads nothing while it stays empty.
     */
    String operateUrl = "";

    /**
     * Last non-empty title reported by MyWebChromeClient.
     */
    String title = "";

    /**
     * 拦截非 http/https 链接，并以 Intent 方式打开
     */
    private boolean handleOverrideUrlLoading(WebResourceRequest request) {
        VaLog.d(TAG, "handleOverrideUrlLoading");
        Uri url = request.getUrl();
        if (url == null) {
            return false;
        }

        // Returning false lets the WebView load the link itself, so only custom schemes such as
        // intent: or tel: reach the launch code below.
        if (url.getScheme() == null || "http".equals(url.getScheme()) || "https".equals(
            url.getScheme())) {
            return false;
        }
        try {
            // The flag also accepts android-app: URIs besides intent: URIs.
            Intent intent = IntentUtils.safeParseUri(url.toString(), Intent.URI_ANDROID_APP_SCHEME);
            // Dropping selector and component means a link cannot name an explicit target class;
            // resolution uses only action, data, category and package.
            intent.setSelector(null);
            intent.setComponent(null);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            if (DEEPLINK_SCHEME.equals(url.getScheme()) && DEEPLINK_HOST.equals(url.getHost())) {
                intent.setPackage(getPackageName());
            }
            // setFlags replaces any flags parsed from the URI with NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AmsUtil.startActivitySafely(this, intent);
        } catch (URISyntaxException e) {
            VaLog.error(TAG, "handleOverrideUrlLoading URISyntaxException");
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "handleOverrideUrlLoading IllegalArgumentException");
        }
        // Returns true even when parsing failed, so the WebView never tries to load a non-http
        // link.
        return true;
    }

    /**
     * 处理webview的URL拦截
     *
     * @param activity 当前显示的Activity
     * @param request 当前处理的请求
     * @return true：拦截，false：不拦截
     */
    public static boolean delegateUrlLoading(BaseOperateWebActivity activity,
        WebResourceRequest request) {
        return activity.handleOverrideUrlLoading(request);
    }

    /**
     * Init layout ，Init basic webview
     */
    public void initLayout() {
        // Each call inflates the layout again and yields a new WebView instance; onNewIntent
        // compares old and new references on this basis.
        setContentView(R.layout.activity_operate_web);
        webView = findViewById(R.id.operate_webview);
    }

    /**
     * 获取页面的参数
     *
     * @param intent 页面的传参
     */
    public void initParams(final Intent intent) {
        // operateUrl changes only when the extra is present; a null value becomes "" so
        // initWebview skips loading.
        if (SecureIntentUtil.safeHasExtra(intent, "operate_url")) {
            String url = SecureIntentUtil.safeGetStringExtraOrNull(intent, "operate_url");
            operateUrl = Optional.ofNullable(url).orElse("");
        }
    }

    /**
     * 初始化ActionBar，由子类实现
     */
    public abstract void initActionBar(String title);

    /**
     * 配置webview
     */
    public void initWebview() {
        // With an empty address, no clients are attached and the WebView stays blank.
        if (TextUtils.isEmpty(operateUrl)) {
            VaLog.i(TAG, "url is empty");
            return;
        }
        // Page script is enabled, while file, content, DOM storage, database and geolocation
        // access are off.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Page media may start playing without a user gesture.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // The clients are set before loadUrl so that the first navigation already passes through
        // them.
        webView.setWebViewClient(new MyWebViewClient());
        // The action bar is captured now; if it is null, page titles are ignored later.
        webView.setWebChromeClient(new MyWebChromeClient(getActionBar()));
        // Removes these named objects so page script cannot call them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.loadUrl(operateUrl);
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first and closes the activity only when none is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // check the agreement
        if (!ZiriUtil.isPassPrivacyAndPermissions(this, 0, null)) {
            VaLog.i(TAG, "isPassPrivacyAndPermissions finish");
            finish();
            return;
        }
        // Tablets follow the sensor in every orientation; other devices are locked to portrait.
        if (IaUtils.isTabletDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initParams(this.getIntent());
        initLayout();
        initWebview();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Teardown runs only while the WebView is still attached to a ViewGroup parent.
            Optional.ofNullable(webView.getParent())
                .filter(viewParent -> viewParent instanceof ViewGroup)
                .map(viewParent -> (ViewGroup) viewParent)
                .ifPresent(viewParent -> {
                    // The view is detached from its parent before destroy is called.
                    viewParent.removeView(webView);
                    webView.getSettings().setJavaScriptEnabled(false);
                    webView.stopLoading();
                    webView.clearHistory();
                    webView.removeAllViews();
                    webView.destroy();
                });
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Intents without "operate_url" leave the current page as it is.
        if (intent == null || !SecureIntentUtil.safeHasExtra(intent, "operate_url")) {
            super.onNewIntent(intent);
            return;
        }
        // setIntent makes later getIntent calls return this intent.
        setIntent(intent);
        initParams(intent);
        // The old reference is kept because initLayout overwrites webView.
        WebView oldWebView = webView;
        initLayout();
        // The previous WebView is destroyed only when initLayout produced a different instance.
        if (oldWebView != null && oldWebView != webView) {
            oldWebView.stopLoading();
            oldWebView.removeAllViews();
            oldWebView.destroy();
        }
        initWebview();
        super.onNewIntent(intent);
    }

    /**
     * Called by MyWebViewClient after each page finishes; here it only logs.
     */
    public void onPageFinished() {
        VaLog.d(TAG, "onPageFinished");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Called by MyWebViewClient on each load error; here it only logs.
     */
    public void onReceivedError() {
        VaLog.d(TAG, "onReceivedError");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    public final class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            BaseOperateWebActivity.this.onPageFinished();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Null arguments fall back to the WebView's own loading.
            if (view == null || request == null) {
                return false;
            }
            return delegateUrlLoading(BaseOperateWebActivity.this, request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
            WebResourceError error) {
            super.onReceivedError(view, request, error);
            BaseOperateWebActivity.this.onReceivedError();
        }

        public MyWebViewClient() {
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        public ActionBar actionBar;

        public MyWebChromeClient(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        @Override
        public void onReceivedTitle(final WebView view, final String title) {
            super.onReceivedTitle(view, title);
            // An empty title or a missing action bar keeps the previous title unchanged.
            if (TextUtils.isEmpty(title) || actionBar == null) {
                return;
            }
            BaseOperateWebActivity.this.title = title;
            actionBar.setTitle(title);
            // The subclass receives the title after the action bar text is already set.
            initActionBar(title);
        }
    }
}
