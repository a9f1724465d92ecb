// Stand-in for the maker's security SDK class com.huawei.secure.android.common.webview.SafeWebView:
// a WebView with a host whitelist and a URL-prefix whitelist; once either is set, loadUrl loads only
// URLs they accept.
package com.huawei.secure.android.common.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SafeWebView extends WebView {
    private String[] whitelist;
    private String[] pathWhitelist;

    public SafeWebView(Context context) {
        super(context);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWhitelist(String[] whitelist) {
        this.whitelist = whitelist == null ? null : whitelist.clone();
    }

    public void setWhitelistWithPath(String[] urls) {
        this.pathWhitelist = urls == null ? null : urls.clone();
    }

    public boolean isWhiteListUrl(String url) {
        if (url == null) {
            return false;
        }
        if (whitelist != null && UriUtil.isUrlHostSameWhitelist(url, whitelist)) {
            return true;
        }
        if (pathWhitelist != null) {
            String host = UriUtil.getHostByURI(url);
            for (String allowed : pathWhitelist) {
                if (allowed != null && !host.isEmpty() && host.equals(UriUtil.getHostByURI(allowed))
                    && url.startsWith(allowed)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void loadUrl(String url) {
        if ((whitelist == null || whitelist.length == 0) && (pathWhitelist == null || pathWhitelist.length == 0)
            || isWhiteListUrl(url)) {
            super.loadUrl(url);
        }
    }
}
