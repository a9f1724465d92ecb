/*
 * Shows a web page whose URL and allowed hosts arrive in the intent, inside a SafeWebView.
 * onCreate reads the extras, appends theme, locale, region, source and version query parameters,
 * configures the WebView with a JavaScript bridge named "HiSearchNative", and loads the page.
 * Navigations to tel:, sms: and other non-HTTP schemes are sent to outside activities, while
 * HTTP(S) navigations update the URL the bridge checks. Main-frame errors or no network show an
 * error overlay over the WebView. Network-state callbacks clear it and reload. Back walks the web
 * history, then returns to the assistant's main screen, launching it if needed.
 */
package com.huawei.vassistant.xiaoyiapp.ui.activity.baike;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.secure.android.common.util.UrlUtil;
import com.huawei.secure.android.common.webview.SafeGetUrl;
import com.huawei.secure.android.common.webview.SafeWebView;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.LanguageUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.base.BaseActivity;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity;

import java.util.Locale;
import java.util.function.Consumer;

/**
 * 百科webview
 */
public class BaiKeWebViewActivity extends BaseActivity {
    private static final String TAG = "BaiKeWebViewActivity";

    public SafeWebView webView;
    /**
     * Empty by default, set from "baike_url", then rewritten once by appendUrlParams before it is
     * loaded.
     */
    public String url = "";
    /**
     * Stays null unless "baike_white_host" is non-empty, in which case the bridge refuses every
     * checked call.
     */
    public String[] whiteHosts;

    /**
     * The error overlay currently shown, or null; showErrorPage first removes any previous one, so
     * at most one is attached.
     */
    public View errorView;
    public BaiKeH5JsInterface jsInterface;

    /**
     * Held in a field so the same Consumer object is passed to both register and unregister.
     */
    public final Consumer<Boolean> networkCallback = this::onNetworkStateChanged;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baike_web);
        webView = findViewById(R.id.baike_webview);
        // The order matters: the extras must be read before the parameters are appended, and the
        // final URL must exist before the WebView is set up and loaded.
        initParams(getIntent());
        appendUrlParams();
        initWebView();
        loadPage();
        registerNetworkListener(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Network callbacks are stopped before the WebView is torn down, so a late callback does
        // not post a reload to a destroyed view.
        registerNetworkListener(false);
        if (webView != null) {
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
        if (jsInterface != null) {
            // Clears the bridge's activity reference so later JavaScript calls cannot start or
            // finish through it.
            jsInterface.release();
        }
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        // With no URL or no WebView, setup stops early, so no settings are changed and no bridge
        // is attached.
        if (TextUtils.isEmpty(url)) {
            VaLog.i(TAG, "url is empty");
            return;
        }
        if (webView == null) {
            VaLog.i(TAG, "webView is null");
            return;
        }
        // File, content, database and geolocation access are off; JavaScript and DOM storage are
        // on for the page and the bridge.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webView.setWebViewClient(new MyWebViewClient());
        IaUtils.setWebViewDarkMode(this, webView.getSettings());
        // SafeGetUrl reads the WebView's current URL for the bridge's host check; the back
        // callback is routed through goBackOnUiThread because bridge methods run off the UI
        // thread.
        SafeGetUrl safeGetUrl = new SafeGetUrl(webView);
        jsInterface = new BaiKeH5JsInterface(this,
                this::goBackOnUiThread, safeGetUrl, whiteHosts);
        webView.addJavascriptInterface(jsInterface, "HiSearchNative");
    }

    private void initParams(Intent intent) {
        // 初始化参数：url、白名单host
        if (SecureIntentUtil.safeHasExtra(intent, "baike_url")) {
            url = SecureIntentUtil.safeGetStringExtraOrNull(intent, "baike_url");
        }
        if (SecureIntentUtil.safeHasExtra(intent, "baike_white_host")) {
            String urls = SecureIntentUtil.safeGetStringExtraOrNull(
                    intent, "baike_white_host");
            if (!TextUtils.isEmpty(urls)) {
                // Hosts are separated by ";", so "a.com;b.com" becomes two entries.
                whiteHosts = urls.split(";");
            }
        }
    }

    public final class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A null view or request is left to the WebView's normal loading.
            if (view == null || request == null) {
                return false;
            }
            return handleOverrideUrlLoading(request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (error == null || request == null) {
                return;
            }
            // Only main-frame failures replace the page with the error overlay; failed
            // sub-resources such as images are ignored.
            if (request.isForMainFrame()) {
                VaLog.error(TAG, "onReceivedError error: {}", error.getErrorCode());
                showErrorPage(error.getErrorCode());
            }
        }
    }

    /**
     * Returning true cancels the WebView's own navigation. A URL with no scheme loads normally.
     * tel: and sms: go to handleSpecialScheme. Any other non-HTTP(S) scheme is parsed into an
     * intent and launched, and is consumed even if parsing fails. HTTP(S) links update the
     * bridge's URL and then load in place.
     */
    private boolean handleOverrideUrlLoading(WebResourceRequest request) {
        VaLog.d(TAG, "handleOverrideUrlLoading");
        Uri url = request.getUrl();
        if (url == null || url.getScheme() == null) {
            return false;
        }
        if (handleSpecialScheme(url.toString())) {
            return true;
        }
        String scheme = request.getUrl().getScheme();
        if (!TextUtils.isEmpty(scheme)
                && !UrlUtil.isHttpUrl(url.toString()) && !UrlUtil.isHttpsUrl(url.toString())) {
            VaLog.d(TAG, "scheme = {}", scheme);
            Intent intent = SecureIntentUtil.safeParseUri(url.toString());
            if (intent != null) {
                intent.setAction(Intent.ACTION_VIEW)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
            }
            return true;
        }
        if (UrlUtil.isHttpUrl(url.toString()) || UrlUtil.isHttpsUrl(url.toString())) {
            if (jsInterface != null) {
                // Keeps the bridge's whitelist check tied to the page being navigated to, not to
                // the first URL.
                jsInterface.setOperateUrl(url.toString());
            }
        }
        return false;
    }

    public final boolean handleSpecialScheme(String currentUrl) {
        // An empty URL is reported as handled, so nothing is loaded for it.
        if (TextUtils.isEmpty(currentUrl)) {
            VaLog.error(TAG, "currentUrl is null");
            return true;
        }
        if (currentUrl.startsWith("tel:") || currentUrl.startsWith("sms:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(currentUrl));
                // NEW_TASK is required because the start uses the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
                return true;
            } catch (ActivityNotFoundException e) {
                VaLog.error(TAG, "ActivityNotFoundException");
                return false;
            }
        }
        return false;
    }

    // 添加参数：theme、locale、sregion、from、appv
    public final void appendUrlParams() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();

        // 深色模式下添加theme参数，仅限Android 10及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && IaUtils.isDarkTheme2(this)) {
            builder.appendQueryParameter("theme", "dark");
        }
        // 添加locale参数
        builder.appendQueryParameter("locale", LanguageUtil.getLanguage2());
        // 添加sregion参数
        builder.appendQueryParameter("sregion", Locale.getDefault().getCountry());
        // 添加from参数
        builder.appendQueryParameter("from", "CC002800");
        // 添加appv参数
        builder.appendQueryParameter("appv",
                PackageUtil.getAppVersionName(this, getPackageName()));
        // The field is overwritten, so calling this twice would append every parameter a second
        // time.
        url = builder.build().toString();
    }

    public final void goBackOrExit() {
        // Needs a non-null webView; both callers check for that first.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // If the main screen is already in the stack, the normal back behaviour returns to it.
            // Otherwise it is started before this page finishes, so back never leaves the app.
            if (IaActivityManager.getInstance().hasActivity(XiaoYiAppMainActivity.class)) {
                super.onBackPressed();
            } else {
                Intent stepToNextActivity = new Intent(BaiKeWebViewActivity.this, XiaoYiAppMainActivity.class);
                startActivity(stepToNextActivity);
                finish();
            }
        }
    }

    /**
     * 在UI线程回退页面
     */
    public final void goBackOnUiThread() {
        if (webView == null) {
            return;
        }
        // Posting to the WebView moves the back handling onto the UI thread, because the bridge
        // calls it from another thread.
        webView.post(this::goBackOrExit);
    }

    public final void onNetworkStateChanged(Boolean isNetworkOk) {
        VaLog.logFormat(TAG, "networkConsumer isNetworkOk: {}", isNetworkOk);
        if (webView == null) {
            return;
        }
        // Network callbacks may arrive off the UI thread, so the reload is posted to the WebView.
        webView.post(() -> reloadIfNetworkOk(isNetworkOk));
    }

    public final void reloadIfNetworkOk(Boolean isNetworkOk) {
        // The overlay is cleared in both cases, but the page reloads only when the network is
        // reported up; when it is down, no error page is shown.
        removeErrorPage();
        if (isNetworkOk) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键：网页可回退则回退，否则退出到主页面
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null) {
            goBackOrExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void showErrorPage(int errorCode) {
        removeErrorPage();
        errorView = LayoutInflater.from(this).inflate(R.layout.web_error_page, null, false);
        ImageView errorImageView = errorView.findViewById(R.id.error_img);
        TextView errorTextView = errorView.findViewById(R.id.error_text);
        HwButton settingButton = errorView.findViewById(R.id.network_setting_btn);
        // ERROR_HOST_LOOKUP, which loadPage also uses when offline, gets the network image and
        // text and a button to wireless settings. Any other code gets a generic retry message with
        // the button hidden.
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            errorImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_error_network));
            errorTextView.setText(IaUtils.getStringResourceByName(AppConfig.getAppContext(), "no_network_new_xiaoyi"));
            settingButton.setVisibility(View.VISIBLE);
            settingButton.setOnClickListener(BaiKeWebViewActivity::onNetworkSettingClick);
        } else {
            errorImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_error_webview));
            errorTextView.setText(IaUtils.getStringResourceByName(AppConfig.getAppContext(), "no_app_retry"));
            settingButton.setVisibility(View.GONE);
        }
        if (webView != null && webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(errorView);
            ((ViewGroup) webView.getParent()).addView(errorView);
        }
        // The parent gives these params when addView attaches the overlay; they are then widened
        // to fill the parent so the overlay covers the WebView.
        ViewGroup.LayoutParams params = errorView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        errorView.setLayoutParams(params);
        // Tapping anywhere on the overlay retries through loadPage, which re-checks the network.
        errorView.setOnClickListener(BaiKeWebViewActivity.this::onRetryClick);
    }

    public final void onRetryClick(View view) {
        loadPage();
    }

    /**
     * Static because it needs only the clicked view's context.
     */
    public static void onNetworkSettingClick(View view) {
        ActivityUtil.jumpToWirelessSettings(view.getContext());
    }

    @Override
    public void onResume() {
        VaLog.d(TAG, "onResume");
        super.onResume();
        if (webView != null) {
            // The WebView is resumed and paused with the activity so it follows the activity's
            // lifecycle.
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        VaLog.d(TAG, "onPause");
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    public final void removeErrorPage() {
        // Does nothing when no overlay is shown; webView must not be null.
        if (webView.getParent() != null && errorView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(errorView);
            }
            errorView.setVisibility(View.GONE);
            errorView = null;
        }
    }

    public final void loadPage() {
        removeErrorPage();
        // Offline, nothing is loaded; the network error overlay appears, and a later network
        // callback or a tap on it retries.
        if (NetworkUtil.isNetworkAvailable(this)) {
            webView.loadUrl(url);
        } else {
            // 无网络时显示网络错误页
            showErrorPage(WebViewClient.ERROR_HOST_LOOKUP);
        }
    }

    /**
     * 是否注册网络监听
     *
     * @param isRegister 是否注册网络监听
     */
    public void registerNetworkListener(boolean isRegister) {
        // true registers networkCallback and false removes it; onCreate and onDestroy call it as a
        // pair.
        if (isRegister) {
            VaNetWorkUtil.registerListener(networkCallback);
        } else {
            VaNetWorkUtil.unregisterListener(networkCallback);
        }
    }
}
