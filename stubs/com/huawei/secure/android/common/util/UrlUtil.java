// Stand-in for the maker's security SDK class com.huawei.secure.android.common.util.UrlUtil:
// scheme checks on URL strings.
package com.huawei.secure.android.common.util;

import java.util.Locale;

public class UrlUtil {
    public static boolean isHttpsUrl(String url) {
        return url != null && url.trim().toLowerCase(Locale.ROOT).startsWith("https://");
    }

    public static boolean isHttpUrl(String url) {
        return url != null && url.trim().toLowerCase(Locale.ROOT).startsWith("http://");
    }

    public static boolean isNetworkUrl(String url) {
        return isHttpUrl(url) || isHttpsUrl(url);
    }
}
