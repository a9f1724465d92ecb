package com.huawei.rnsdk.grs;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Checks on the URLs that GRS returns.
 */
public final class GrsUtil {
    private GrsUtil() {
    }

    /**
     * True for a URL with the http or https scheme.
     */
    public static boolean isHttpOrHttps(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        return lower.startsWith("https://") || lower.startsWith("http://");
    }
}
