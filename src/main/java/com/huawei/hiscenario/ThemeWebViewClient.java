package com.huawei.hiscenario;

import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.ui.fragment.discovery.theme.ThemeWebviewMng;

import java.util.Locale;

/**
 * The web view client of a theme (article) page. Links to the mall go to the mall app (after asking
 * when the link leaves the page), other https links open in the in-app browser, and everything
 * else is dropped. Pages with certificate errors are refused.
 */
public class ThemeWebViewClient extends WebViewClient {
    private static final String SCHEME_VMALL = "vmall";

    private static final String HOST_VMALL = "vmall.com";

    /**
     * Set for the scene and theme pages; null for the discovery twin, which keeps links in place.
     */
    private final ThemeWebviewMng manager;

    private final WebView webView;

    public ThemeWebViewClient(ThemeWebviewMng manager, WebView webView) {
        this.manager = manager;
        this.webView = webView;
    }

    public ThemeWebViewClient(com.huawei.hiscenario.discovery.theme.ThemeWebviewMng manager, WebView webView) {
        this.manager = null;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String url = uri.toString();
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ENGLISH);
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ENGLISH);
        if (manager == null) {
            if ("https".equals(scheme)) {
                view.loadUrl(url);
            }
            return true;
        }
        if (SCHEME_VMALL.equals(scheme)) {
            ThemeWebviewMng.launchRedirectDialog(manager, url);
        } else if ("https".equals(scheme) && (host.equals(HOST_VMALL) || host.endsWith("." + HOST_VMALL))) {
            ThemeWebviewMng.launchVmallDetail(manager, url);
        } else if ("https".equals(scheme)) {
            ThemeWebviewMng.launchHtmlPage(manager, url);
        } else {
            FastLogger.warn("theme page link dropped: {}", scheme);
        }
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    /**
     * The web view this client serves.
     */
    public WebView getWebView() {
        return webView;
    }
}
