/*
 * Wraps a script-enabled web view in a layout that shows an error page on load failure or lost
 * network and reloads when connectivity returns. The constructor inflates the web view, applies
 * its settings, installs DefaultWebViewClient and the HiSearchNative bridge, and registers
 * networkListener. saveInstanceUrl is the shared state: loadUrl, in-list navigation and finished
 * pages write it, while network reloads, retries and every bridge check read it. Links to unlisted
 * hosts, plain http, tel/sms and other schemes are handed to outside activities instead of loading
 * here. destroyWebView unregisters the listener and nulls the web view, after which the other
 * methods find no view.
 */
package com.huawei.vassistant.webview.component;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.secure.android.common.util.UrlUtil;
import com.huawei.secure.android.common.webview.SafeWebView;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.vassistant.base.sdkframe.IntentionActionContent;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.LanguageUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.SystemUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.platform.ui.common.util.CustomTabUtils;
import com.huawei.vassistant.platform.ui.common.util.KeyguardJumpLinkUtil;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.webview.callback.WebViewCallback;
import com.huawei.vassistant.webview.manager.WebViewManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public final class SelfWebComponentView extends RelativeLayout {
    /**
     * Prefix shared by the custom request headers built in buildRequestHeaders.
     */
    private static final String KEY_3X = "x-";
    private static final String KEY_APPV = "appv";
    private static final String KEY_HL = "x-hl";
    private static final String KEY_OS_TYPE = "ost";
    private static final String KEY_OS_VERSION = "osv";
    private static final String KEY_OS_VERSION_CODE = "hw_sc.build.platform.version";
    private static final String KEY_THEME = "theme";
    private static final String NAME = "HiSearchNative";
    private static final String TAG = "SelfWebComponentView";
    /**
     * Flag from the last loadUrl call; network reloads reuse it so they send the same headers.
     */
    public boolean additionalHeader;
    public final Context context;
    /**
     * Set only in buildUrlWithParams, so it stays false (light) for a view whose URL never had
     * parameters appended.
     */
    public boolean darkTheme;
    public View errorView;
    /**
     * Kept as one instance so the same object is passed to register and unregister.
     */
    public final Consumer<Boolean> networkListener = bool -> onNetworkChanged(bool);
    /**
     * URL to reload on retry or reconnect, and the URL every bridge method checks against the
     * whitelist.
     */
    public String saveInstanceUrl;
    public SafeWebView webView;
    public WebViewCallback webViewCallback;

    public SelfWebComponentView(Context context) {
        this(context, null);
    }

    public SelfWebComponentView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SelfWebComponentView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initWebView();
        configureWebView();
        setNetworkListening(true);
    }

    /**
     * Built fresh for each load: x-sst is the current time in milliseconds and x-ssr a random
     * UUID, so both differ between loads; x-f is always app.
     */
    public static Map<String, String> buildRequestHeaders(Context context) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(KEY_3X + "deviceType", getDeviceType());
        hashMap.put(KEY_3X + "ssv", PackageUtil.getVersionName(context, "com.huawei.vassistant"));
        hashMap.put(KEY_3X + "sst", String.valueOf(System.currentTimeMillis()));
        hashMap.put(KEY_3X + "ssr", UUID.randomUUID().toString());
        hashMap.put(KEY_HL, LanguageUtil.getLanguage2());
        hashMap.put("x-f", "app");
        return hashMap;
    }

    /**
     * Two-in-one is checked before tablet, so a device that counts as both reports 2in1.
     */
    private static String getDeviceType() {
        if (PropertyUtil.isTwoInOneDevice()) {
            return "2in1";
        }
        if (IaUtils.isTabletDevice()) {
            return "tablet";
        }
        return "phone";
    }

    /**
     * Replaces any existing error page. Code -2 gets the network image, its text and a visible
     * settings button; every other code, including the -3 that loadUrl passes, gets the generic
     * retry layout with the button hidden.
     */
    private void setErrorView(int errorCode) {
        removeErrorView();
        this.errorView = LayoutInflater.from(getContext()).inflate(R.layout.self_web_error_page, (ViewGroup) null, false);
        ImageView imageView = (ImageView) this.errorView.findViewById(R.id.error_img);
        TextView textView = (TextView) this.errorView.findViewById(R.id.error_text);
        HwButton hwButton = (HwButton) this.errorView.findViewById(R.id.network_setting_btn);
        if (errorCode == -2) {
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_error_network));
            textView.setText(IaUtils.getStringResourceByName(AppConfig.getAppContext(), "no_network_new_xiaoyi"));
            hwButton.setVisibility(View.VISIBLE);
            hwButton.setOnClickListener(view -> openNetworkSettings(view));
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_error_webview));
            textView.setText(IaUtils.getStringResourceByName(AppConfig.getAppContext(), "no_app_retry"));
            hwButton.setVisibility(View.GONE);
        }
        if (this.errorView.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.errorView.getParent()).removeView(this.errorView);
        }
        SafeWebView safeWebView = this.webView;
        // The page is added to the web view's own parent rather than to this view; with no web
        // view or no parent it is never attached.
        if (safeWebView != null && (safeWebView.getParent() instanceof ViewGroup)) {
            ((ViewGroup) this.webView.getParent()).addView(this.errorView);
        }
        // Null when the page was not attached, since it was inflated without a root; once attached
        // it is stretched to fill the parent.
        ViewGroup.LayoutParams layoutParams = this.errorView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            this.errorView.setLayoutParams(layoutParams);
        }
        // A tap anywhere on the error page retries the saved URL.
        this.errorView.setOnClickListener(view -> onRetryClick(view));
    }

    public static void openNetworkSettings(View view) {
        ActivityUtil.startNetworkSettings(view.getContext());
    }

    /**
     * Scripts and DOM storage are on. File, content, geolocation and database access are off.
     * setWebViewDarkMode runs last, so anything it sets overrides the values above. A null view or
     * null settings leaves everything unchanged.
     */
    public void configureWebSettings(WebView webView, @NonNull Context context) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        if (settings == null) {
            return;
        }
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setGeolocationEnabled(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        IaUtils.setWebViewDarkMode(context, settings);
    }

    /**
     * Appends theme, ost=s, osv from the system property and appv as the app version code, and
     * records darkTheme. For example, a URL ending in ?q=1 gets &theme=dark&ost=s&osv=…&appv=…
     * added in that order. If anything throws, the input URL is returned unchanged.
     */
    public final String buildUrlWithParams(@NonNull String url) {
        try {
            Uri.Builder buildUpon = Uri.parse(url).buildUpon();
            this.darkTheme = IaUtils.isDarkTheme2(AppConfig.getAppContext());
            buildUpon.appendQueryParameter(KEY_THEME, this.darkTheme ? "dark" : "light");
            buildUpon.appendQueryParameter(KEY_OS_TYPE, "s");
            buildUpon.appendQueryParameter(KEY_OS_VERSION, SystemUtil.getSystemProp(KEY_OS_VERSION_CODE));
            buildUpon.appendQueryParameter(KEY_APPV, String.valueOf(PackageUtil.getVersionCode(AppConfig.getAppContext(), "com.huawei.vassistant")));
            return buildUpon.build().toString();
        } catch (Exception e) {
            VaLog.error(TAG, "buildUrl error:" + e.getMessage());
            return url;
        }
    }

    public boolean canWebGoBack() {
        SafeWebView safeWebView = this.webView;
        if (safeWebView == null) {
            return false;
        }
        return safeWebView.canGoBack();
    }

    /**
     * Unregisters first so a network callback cannot post a reload against a destroyed view.
     * Scripts are disabled and history cleared before destroy, and the field is set to null so the
     * other methods treat the view as gone.
     */
    public void destroyWebView() {
        setNetworkListening(false);
        SafeWebView safeWebView = this.webView;
        if (safeWebView != null) {
            safeWebView.stopLoading();
            this.webView.getSettings().setJavaScriptEnabled(false);
            this.webView.clearHistory();
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
    }

    public void goBackInWebView() {
        SafeWebView safeWebView = this.webView;
        if (safeWebView != null) {
            safeWebView.goBack();
        }
    }

    public final void initWebView() {
        // A null context only logs, leaving webView null, which configureWebView and loadUrl then
        // handle.
        if (this.context == null) {
            VaLog.i(TAG, "initViews context is null");
            return;
        }
        View inflate = View.inflate(this.context, R.layout.self_web_webview_normal, null);
        this.webView = (SafeWebView) inflate.findViewById(R.id.content_webView);
        // Clears earlier children so only the freshly inflated layout remains.
        removeAllViews();
        addView(inflate, -1, -1);
    }

    public final void configureWebView() {
        SafeWebView safeWebView = this.webView;
        if (safeWebView == null) {
            VaLog.error(TAG, "initWebViewConfig mWebView is null");
            return;
        }
        configureWebSettings(safeWebView, this.context);
        this.webView.setWebViewClient(new DefaultWebViewClient());
        // Page scripts reach SelfJSInterface under this name; every method there checks
        // saveInstanceUrl first.
        this.webView.addJavascriptInterface(new SelfJSInterface(), NAME);
    }

    /**
     * True when the recorded theme differs from the current system theme. For example, a page
     * loaded in light mode while the system is now dark returns true, and SelfH5DetailActivity
     * then builds a new view.
     */
    public boolean isThemeMismatch() {
        return (this.darkTheme && !IaUtils.isDarkTheme2(AppConfig.getAppContext())) || (!this.darkTheme && IaUtils.isDarkTheme2(AppConfig.getAppContext()));
    }

    /**
     * Any change removes the error page. Only a gain reloads saveInstanceUrl, with the header
     * choice last given to loadUrl and without appending parameters again.
     */
    public final void loadUrlOnNetwork(Boolean bool) {
        removeErrorView();
        if (bool.booleanValue() && this.webView != null) {
            if (this.additionalHeader) {
                this.webView.loadUrl(this.saveInstanceUrl, buildRequestHeaders(getContext()));
            } else {
                this.webView.loadUrl(this.saveInstanceUrl);
            }
        }
    }

    public void setWebViewCallback(WebViewCallback webViewCallback2) {
        this.webViewCallback = webViewCallback2;
    }

    public final void onNetworkChanged(Boolean bool) {
        VaLog.debug(TAG, "networkConsumer isNetworkOk: {}", bool);
        SafeWebView safeWebView = this.webView;
        if (safeWebView != null) {
            // Posted so the load runs on the UI thread, whichever thread the listener reports on.
            safeWebView.post(() -> loadUrlOnNetwork(bool));
        }
    }

    public final void onRetryClick(View view) {
        // The saved URL already holds any appended parameters, so appendParams is false to avoid
        // adding them twice.
        loadUrl(this.saveInstanceUrl, this.additionalHeader, false);
    }

    /**
     * additionalHeader is kept for later retries and network reloads; appendParams appends the
     * query parameters. An empty URL or a missing WebView shows the generic error page. With no
     * network the URL is still saved, so a network change or a retry can load it.
     */
    public void loadUrl(String url, boolean additionalHeader, boolean appendParams) {
        this.additionalHeader = additionalHeader;
        removeErrorView();
        if (TextUtils.isEmpty(url)) {
            VaLog.error(TAG, "loadUrl url is empty");
            setErrorView(-3);
        } else if (this.webView == null) {
            VaLog.error(TAG, "loadUrl webView is null");
            setErrorView(-3);
        } else {
            if (appendParams) {
                url = buildUrlWithParams(url);
            }
            this.saveInstanceUrl = url;
            // With no network the error page is shown with code -2, which adds the settings
            // button.
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                if (additionalHeader) {
                    this.webView.loadUrl(this.saveInstanceUrl, buildRequestHeaders(this.context));
                } else {
                    this.webView.loadUrl(this.saveInstanceUrl);
                }
            } else {
                setErrorView(-2);
            }
        }
    }

    public void setNetworkListening(boolean listening) {
        if (listening) {
            VaNetWorkUtil.registerNetworkListener(this.networkListener);
        } else {
            VaNetWorkUtil.unregisterNetworkListener(this.networkListener);
        }
    }

    /**
     * Reloads the current page, then scrolls it to the top with a script so a reused view opens at
     * the start.
     */
    public void reloadWebView() {
        SafeWebView safeWebView = this.webView;
        if (safeWebView != null) {
            safeWebView.reload();
            this.webView.evaluateJavascript("javascript:window.scrollTo(0,0)", null);
        }
    }

    public final void removeErrorView() {
        // Does nothing unless the web view, its parent and the error page all exist; otherwise
        // errorView keeps its value.
        if (this.webView != null && this.webView.getParent() != null && this.errorView != null) {
            if (this.webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.webView.getParent()).removeView(this.errorView);
            }
            this.errorView.setVisibility(View.GONE);
            this.errorView = null;
        }
    }

    public final class DefaultWebViewClient extends WebViewClient {
        public DefaultWebViewClient() {
        }

        /**
         * Reparses with java.net.URI; a syntax error gives an empty host, which the whitelist
         * check then receives like any other host.
         */
        public final String getHostFromUri(@NonNull Uri uri) {
            try {
                return new URI(uri.toString()).getHost();
            } catch (URISyntaxException e) {
                VaLog.error(SelfWebComponentView.TAG, "getHost error:" + e.getMessage());
                return "";
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Tracks the page actually shown, redirects included, so reloads and bridge checks use
            // it.
            SelfWebComponentView.this.saveInstanceUrl = url;
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            // Only main-frame errors replace the page; a failed image or script inside it is
            // ignored.
            if (webResourceError != null && webResourceRequest != null && webResourceRequest.isForMainFrame()) {
                VaLog.error(SelfWebComponentView.TAG, "onReceivedError error: {}", Integer.valueOf(webResourceError.getErrorCode()));
                SelfWebComponentView.this.setErrorView(webResourceError.getErrorCode());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            // Returning false lets the web view load the request itself.
            if (webView == null || webResourceRequest == null || webResourceRequest.getUrl() == null) {
                return false;
            }
            Uri url = webResourceRequest.getUrl();
            if (url.getScheme() == null) {
                return false;
            }
            String uri = url.toString();
            // An https link to a listed host stays in the view and updates saveInstanceUrl before
            // loading. Other https links, and every http link, open in the browser package as a
            // custom tab.
            if (UrlUtil.isHttpsUrl(uri)) {
                String hostFromUri = getHostFromUri(url);
                if (WebViewManager.getInstance().isInDomainWhiteList(hostFromUri)) {
                    SelfWebComponentView.this.saveInstanceUrl = uri;
                    return false;
                }
                CustomTabUtils.launchUrl(uri, PackageNameConst.BROWSER_PACKAGE);
                return true;
            } else if (UrlUtil.isHttpUrl(uri)) {
                CustomTabUtils.launchUrl(uri, PackageNameConst.BROWSER_PACKAGE);
                return true;
            } else if (handleSpecialScheme(uri)) {
                return true;
            } else {
                // Any other scheme is parsed as an intent. Returning true, even when parsing
                // fails, keeps the web view from loading it.
                String scheme = url.getScheme();
                if (TextUtils.isEmpty(scheme)) {
                    return false;
                }
                VaLog.d(SelfWebComponentView.TAG, "scheme = {}", scheme);
                Intent intent = SecureIntentUtil.parseUri(uri);
                if (intent != null) {
                    // Clearing the component and selector, adding the browsable category and
                    // removing the URI grant flags means the intent resolves only as an ordinary
                    // link and grants no URI access.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    intent.setAction("android.intent.action.VIEW").addFlags(268468224);
                    AmsUtil.startActivity(AppConfig.getAppContext(), intent);
                }
                return true;
            }
        }

        /**
         * An empty URL counts as handled, so nothing is started and nothing loads.
         */
        public final boolean handleSpecialScheme(String url) {
            if (TextUtils.isEmpty(url)) {
                VaLog.error(SelfWebComponentView.TAG, "currentUrl is null");
                return true;
            } else if (!url.startsWith("tel:") && !url.startsWith("sms:")) {
                return false;
            } else {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AmsUtil.startActivity(AppConfig.getAppContext(), intent);
                    return true;
                } catch (ActivityNotFoundException unused) {
                    VaLog.error(SelfWebComponentView.TAG, "ActivityNotFoundException");
                    return false;
                }
            }
        }
    }

    /**
     * Bridge exposed to page scripts; every call is refused unless the current page is in the whitelist.
     */
    public final class SelfJSInterface {
        public SelfJSInterface() {
        }

        @JavascriptInterface
        public void reportEvent(int taskType, String params) {
            // taskType and params go to the report unchanged.
            if (!WebViewManager.getInstance().isInWhiteListByUrl(SelfWebComponentView.this.saveInstanceUrl)) {
                VaLog.error(SelfWebComponentView.TAG, "reportEvent not in whiteList");
                return;
            }
            ReportUtils.reportWithText(taskType, params);
        }

        @JavascriptInterface
        public void goBack() {
            if (!WebViewManager.getInstance().isInWhiteListByUrl(SelfWebComponentView.this.saveInstanceUrl)) {
                VaLog.error(SelfWebComponentView.TAG, "goBack not in whiteList");
            } else if (SelfWebComponentView.this.webViewCallback != null) {
                SelfWebComponentView.this.webViewCallback.onWebBackPressed();
            }
        }

        @JavascriptInterface
        public boolean onBackPressed() {
            if (!WebViewManager.getInstance().isInWhiteListByUrl(SelfWebComponentView.this.saveInstanceUrl)) {
                VaLog.error(SelfWebComponentView.TAG, "onBackPressed not in whiteList");
                return false;
            }
            if (SelfWebComponentView.this.webViewCallback != null) {
                SelfWebComponentView.this.webViewCallback.onWebBackPressed();
            }
            return true;
        }

        @JavascriptInterface
        public boolean openAppWithDeepLink(String deepLink, String packageName) {
            if (!WebViewManager.getInstance().isInWhiteListByUrl(SelfWebComponentView.this.saveInstanceUrl)) {
                VaLog.error(SelfWebComponentView.TAG, "openAppWithDeepLink not in whiteList");
                return false;
            }
            // A URI that does not parse yields false. packageName becomes the target package of
            // the intent.
            Intent intent = SecureIntentUtil.parseUri(deepLink);
            if (intent == null) {
                return false;
            }
            // The action is forced to VIEW whatever the deep link specified.
            intent.setAction("android.intent.action.VIEW").setPackage(packageName).addFlags(268468224);
            // The result is whatever AmsUtil reports for the start.
            return AmsUtil.startActivity(AppConfig.getAppContext(), intent);
        }

        @JavascriptInterface
        public void goChat(String text) {
            if (!WebViewManager.getInstance().isInWhiteListByUrl(SelfWebComponentView.this.saveInstanceUrl)) {
                VaLog.error(SelfWebComponentView.TAG, "goChat not in whiteList");
            } else if (SelfWebComponentView.this.webViewCallback != null) {
                SelfWebComponentView.this.webViewCallback.goChat(text);
            }
        }

        @JavascriptInterface
        public boolean checkAppInstalled(String packageName) {
            if (!WebViewManager.getInstance().isInWhiteListByUrl(SelfWebComponentView.this.saveInstanceUrl)) {
                VaLog.error(SelfWebComponentView.TAG, "checkAppInstalled not in whiteList");
                return false;
            } else if (TextUtils.isEmpty(packageName)) {
                VaLog.d(SelfWebComponentView.TAG, "checkAppInstalled pkgname is empty");
                return false;
            } else {
                // Uses the context given to the constructor for the package lookup.
                boolean installed = PackageUtil.isAppInstalled(SelfWebComponentView.this.context, packageName);
                VaLog.d(SelfWebComponentView.TAG, "checkAppInstalled result:" + installed);
                return installed;
            }
        }

        @JavascriptInterface
        public void splitScreenAndJump(String superLink) {
            if (!WebViewManager.getInstance().isInWhiteListByUrl(SelfWebComponentView.this.saveInstanceUrl)) {
                VaLog.error(SelfWebComponentView.TAG, "splitScreenAndJump not in whiteList");
            } else if (superLink == null || !superLink.startsWith("superlink://vassistant")) {
                VaLog.error(SelfWebComponentView.TAG, "splitScreenAndJump invalid superLink:" + superLink);
            } else {
                // The jump is submitted from the dismiss-success callback, as a JumpToLink action
                // for UiOperator carrying the link.
                KeyguardJumpLinkUtil.dismissKeyguardIfLocked(new DismissKeyguardUtil.KeyguardDismissListener() {
                    @Override
                    public void onDismissSucceeded() {
                        Payload payload = new Payload();
                        payload.getJsonObject().addProperty("jumpLinkString", superLink);
                        AppManager.SDK.submitIntentionAction(new IntentionActionContent("JumpToLink", "UiOperator", payload));
                    }
                });
            }
        }
    }
}
