/*
 * Holds the assistant's domain whitelist and routes URLs to either an in-app page or an external
 * browser tab. The whitelist comes from a stored setting when present, or else from a bundled
 * resource array. getHost, isSelfUrl and isInDomainWhiteList feed that list into
 * openH5DetailActivity, which picks the route. The class also owns one SafeWebView and forwards
 * preloading and cleanup to the static WebViewPool. Because the pool is static, it is shared by
 * every WebViewManager instance, and release() on any instance empties it for all of them.
 */
package com.huawei.vassistant.webview.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.huawei.secure.android.common.webview.SafeWebView;
import com.huawei.secure.android.common.webview.UriUtil;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.platform.ui.common.base.AbstractLockBaseActivity;
import com.huawei.vassistant.platform.ui.common.util.CustomTabUtils;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.webview.SelfH5DetailActivity;

import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * WebView Manager
 *
 */
public class WebViewManager {

    private static final String TAG = "WebViewManager";
    private static final String WHITELIST_KEY = "webview_whitelist";
    public SafeWebView webView;

    /**
     * SingletonHolder
     */
    public static class SingletonHolder {
        /**
         * Built when SingletonHolder is first initialised, which happens on the first
         * getInstance() call. The public constructor still allows separate instances, and each one
         * has its own webView field.
         */
        public static final WebViewManager INSTANCE = new WebViewManager();

        public static WebViewManager get() {
            return INSTANCE;
        }
    }

    public WebViewManager() {
    }

    public static WebViewManager getInstance() {
        return WebViewManager.SingletonHolder.get();
    }

    /**
     * Each call reads storage again, so a changed stored value takes effect on the next check
     * without a restart.
     */
    public final List<String> getWhiteList() {
        String webViewWhite = AppManager.BaseStorage.APP_SHARE_KV_SECONDARY
                .getString(WHITELIST_KEY, "");
        VaLog.info(TAG, "webViewWhite {}", webViewWhite);
        // A stored value, when present, fully replaces the bundled list; the two lists are never
        // merged.
        if (!TextUtils.isEmpty(webViewWhite)) {
            return JsonUtil.parseList(webViewWhite, String.class);
        } else {
            // Arrays.asList returns a fixed-size list, so callers must not add to or remove from
            // the fallback list.
            return Arrays.asList(AppConfig.getAppContext()
                    .getResources()
                    .getStringArray(R.array.webview_whitelist));
        }
    }

    /**
     * Gets the host of a url
     *
     * @param url url
     * @return Host, or an empty string if it cannot be read
     */
    public String getHost(final String url) {
        try {
            // A null or empty URL gives "" without parsing, and any parse exception also gives "",
            // so callers always get a non-null string back.
            return TextUtils.isEmpty(url) ? "" : UriUtil.getHostByURI(url);
        } catch (Exception exp) {
            return "";
        }
    }

    /**
     * initWebView
     *
     * @param context context
     */
    public void initWebView(final Context context) {
        VaLog.d(TAG, "initWebView");
        // The previous webView reference, if any, is replaced here; only release() destroys it.
        webView = new SafeWebView(context);
        webView.loadUrl("about:blank");
    }

    /**
     * isInDomainWhiteList
     *
     * @param targetHost host
     * @return isInDomainWhiteList
     */
    public boolean isInDomainWhiteList(String targetHost) {
        List<String> whiteList = getWhiteList();
        // Matching is exact string equality through List.contains, with no subdomain or suffix
        // matching. For example, "m.a.com" does not match an entry "a.com".
        if (!CollectionUtil.isEmpty(whiteList) && whiteList.contains(targetHost)) {
            return true;
        } else {
            VaLog.warn(TAG, "isInDomainWhiteList " + "host {} is not in whiteList", targetHost);
        }
        return false;
    }

    /**
     * isInWhiteListByUrl
     *
     * @param url target url
     * @return isInWhiteList
     */
    public boolean isInWhiteListByUrl(String url) {
        // Unlike isSelfUrl, this method checks only the host and ignores the scheme, so an http
        // URL on a listed host returns true here.
        return isInDomainWhiteList(getHost(url));
    }

    /**
     * checkUrl
     *
     * @param urlString url search
     * @return true/false
     */
    public final boolean isSelfUrl(final String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(urlString);
            String scheme = uri.getScheme();
            if (!"https".equals(scheme)) {
                return false;
            }
            // The host is taken with java.net.URI rather than android.net.Uri; a
            // URISyntaxException from this parse lands in the catch and gives false.
            String host = new URI(uri.toString()).getHost();
            return isInDomainWhiteList(host);
        } catch (Exception exp) {
            VaLog.warn(TAG, "isSelfUrl error:" + exp.getMessage());
            return false;
        }
    }

    /**
     * startSafeWebViewPage
     *
     * @param url url
     */
    public boolean openH5DetailActivity(final String url) {
        // Uses window type 0 and no close button, and sends a fixed back-activity class name.
        return openH5DetailActivity(url, 0, false,
                "com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity");
    }

    /**
     * startSafeWebViewPage
     *
     * @param url url
     */
    public boolean openH5DetailWithBackActivity(final String url, String backActivity) {
        // Same defaults as the one-argument form (window type 0, no close button), but the caller
        // supplies the back activity.
        return openH5DetailActivity(url, 0, false, backActivity);
    }

    /**
     * startSafeWebViewPage
     *
     * @param url url
     */
    public boolean openH5DetailWithBackActivity(final String url, int fromWindowType, String backActivity) {
        // Unlike the other overloads, this one always sets needShowCloseButton to true.
        return openH5DetailActivity(url, fromWindowType, true, backActivity);
    }

    /**
     * startSafeWebViewPage
     *
     * @param url url
     */
    public boolean openH5DetailActivity(final String url, int fromWindowType,
                                         boolean needShowCloseButton, String backActivityClassName) {
        // Only https URLs on a whitelisted host open in the in-app detail activity; every other
        // URL, including null or empty ones, goes to a custom tab in the browser package.
        if (isSelfUrl(url)) {
            // The intent is parsed from the URL itself and then made explicit through
            // setClassName, so it always targets SelfH5DetailActivity whatever the URL's own
            // component says.
            Intent intent = SecureIntentUtil.safeParseUri(url);
            if (intent == null) {
                VaLog.warn(TAG, "openH5DetailActivity intent is null");
                return false;
            }
            Context context;
            Optional<AbstractLockBaseActivity> lockBaseActivityOptional =
                    IaActivityManager.getInstance().getLockBaseActivity();
            // The lock-screen activity is preferred as the launch context when one exists;
            // otherwise the application context is used.
            if (lockBaseActivityOptional.isPresent()) {
                context = lockBaseActivityOptional.get();
            } else {
                context = AppConfig.getAppContext();
            }
            intent.setClassName(context, SelfH5DetailActivity.class.getName());
            intent.putExtra("search_url", url);
            //窗口类型
            intent.putExtra("fromWindowType", fromWindowType);
            // The close-button flag is carried under the key "additionalHeader".
            intent.putExtra("additionalHeader", needShowCloseButton);
            intent.putExtra("backActivityClassName", backActivityClassName);
            return AmsUtil.startActivitySafely(context, intent);
        } else {
            boolean result = CustomTabUtils.launchUrl(url, PackageNameConst.BROWSER_PACKAGE);
            // The browser launch result is returned as-is; a failure is only logged.
            if (!result) {
                VaLog.warn(TAG, "openH5DetailActivity error");
            }
            return result;
        }
    }

    /**
     * Preloads a url into the WebView pool
     */
    public void preloadWebView(final Context context, String url) {
        WebViewPool.preload(context, url);
    }

    /**
     * release
     */
    public void release() {
        VaLog.d(TAG, "release");
        // The null check makes a second call skip the destroy step, and releaseAll on an
        // already-empty pool does nothing.
        if (null != webView) {
            webView.destroy();
            webView = null;
        }
        WebViewPool.releaseAll();
    }
}
