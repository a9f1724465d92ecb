package com.huawei.hiscenario.util;

import android.text.TextUtils;

/**
 * Picks and splits the logo urls of scenario cards.
 */
public final class ParaseUrlUtil {
    private ParaseUrlUtil() {
    }

    /**
     * The dark logo in dark mode when there is one, else the normal logo.
     */
    public static String getShowUrl(String url, String darkUrl) {
        if (ScreenUtils.getInstance().isDarkMode() && !TextUtils.isEmpty(darkUrl)) {
            return darkUrl;
        }
        return url;
    }

    /**
     * The file name: the part after the last '/', without a query.
     */
    public static String getNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url.split("\\?")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The url up to and with its last '/'.
     */
    public static String getUrlPrefix(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.substring(0, url.lastIndexOf('/') + 1);
    }
}
