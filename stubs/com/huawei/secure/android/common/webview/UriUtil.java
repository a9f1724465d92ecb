// Stand-in for the maker's security SDK class com.huawei.secure.android.common.webview.UriUtil:
// URL host parsing and host whitelist matching (whitelist entries may be hosts or URLs).
package com.huawei.secure.android.common.webview;

import android.net.Uri;

import java.util.Locale;

public class UriUtil {
    public static String getHostByURI(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        try {
            String host = Uri.parse(url.trim()).getHost();
            return host == null ? "" : host.toLowerCase(Locale.ROOT);
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static boolean isUrlHostSameWhitelist(String url, String[] whitelist) {
        String host = getHostByURI(url);
        if (host.isEmpty() || whitelist == null) {
            return false;
        }
        for (String entry : whitelist) {
            if (entry == null) {
                continue;
            }
            String allowed = entry.contains("://") ? getHostByURI(entry) : entry.trim().toLowerCase(Locale.ROOT);
            if (!allowed.isEmpty() && allowed.equals(host)) {
                return true;
            }
        }
        return false;
    }
}
