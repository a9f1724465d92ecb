/*
 * Derives sibling icon URLs from an icon URL by swapping the file-name suffix, and holds a shared
 * image cache lifetime in seconds. getLogo splits the URL with getAbsoluteUrl and getLogoName. For
 * linear, backend and dark types it joins the directory, base name and the type's suffix. Faceted
 * and GIF types get the input back unchanged.
 */
package com.huawei.hiscenario.util;

import android.text.TextUtils;

import com.huawei.hiscenario.ResponseLogger;

public class ScenarioCardLogoUtil {
    /**
     * The default of 864000 seconds is ten days. The field is volatile so a value set through
     * setMaxAge on one thread is seen by readers on others.
     */
    public static volatile int maxAge = 864000;

    /**
     * logo类型
     */
    public enum LogoType {
        /**
         * 线性图标
         */
        LINEAR_ICON("_linear.png"),

        /**
         * 面性图标
         */
        FACETED_ICON(".png"),

        /**
         * 线性粉底图标
         */
        BACKEND_ICON("_backend.png"),

        /**
         * 暗黑模式图标
         */
        DARK_ICON("_dark.png"),

        /**
         * 动图
         */
        GIF_ICON("_gif.png");

        public String logoPre;

        LogoType(String logoPre) {
            this.logoPre = logoPre;
        }

        /**
         * 获取logo后缀
         *
         * @return logo后缀
         */
        public String getLogoPre() {
            return logoPre;
        }
    }

    /**
     * 获取目标logo url
     *
     * @param url 原始icon url
     * @param logoType 目标logo类型
     * @return 目标logo url
     */
    public static String getLogo(String url, LogoType logoType) {
        String baseUrl = ScenarioCardLogoUtil.getAbsoluteUrl(url);
        String logoName = getLogoName(url);

        // For "a/b/icon.png" with LINEAR_ICON, the parts are "a/b/" and "icon", and the suffix
        // "_linear.png" is appended after them.
        switch (logoType) {
            case LINEAR_ICON:
                baseUrl = ResponseLogger.builderOf(baseUrl, logoName)
                    .append(LogoType.LINEAR_ICON.getLogoPre())
                    .toString();
                break;
            case BACKEND_ICON:
                baseUrl = ResponseLogger.builderOf(baseUrl, logoName)
                    .append(LogoType.BACKEND_ICON.getLogoPre())
                    .toString();
                break;
            case DARK_ICON:
                baseUrl = ResponseLogger.builderOf(baseUrl, logoName)
                    .append(LogoType.DARK_ICON.getLogoPre())
                    .toString();
                break;
            case FACETED_ICON:
            case GIF_ICON:
            // FACETED_ICON and GIF_ICON return the caller's url unchanged, so their suffix strings
            // are not used here.
            default:
                return url;
        }

        return baseUrl;
    }

    /***
     * 获取url前缀，获取最后一个 "/" 前的内容
     *
     * @param url url
     * @return url前缀
     */
    public static String getAbsoluteUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("/")) {
            // Keeps the trailing slash, so "a/b/icon.png" gives "a/b/". A null, empty or
            // slash-less url gives "".
            return url.substring(0, url.lastIndexOf("/") + 1);
        }
        return "";
    }

    /**
     * 获取logo name，取最后一个"/" 和 最后一个 "." 中间的内容
     *
     * @param url url
     * @return logo name
     */
    public static String getLogoName(String url) {
        String logoName = "";

        if (TextUtils.isEmpty(url)) {
            return logoName;
        }

        int lastSlash = url.lastIndexOf("/");
        if (lastSlash < 0) {
            return logoName;
        }

        logoName = url.substring(lastSlash + 1);
        // The dot is searched only after the last slash. So "a/b/icon.v2.png" gives "icon.v2",
        // while "a.b/icon" gives "" because its name part has no dot.
        int lastDot = logoName.lastIndexOf(".");

        if (lastDot < 0) {
            return "";
        }

        return logoName.substring(0, lastDot);
    }

    /**
     * 获取图片的cache时间,有效期,秒
     * @return cache时间,有效期,秒
     */
    public static int getMaxAge() {
        return maxAge;
    }

    /**
     * 设置图片的cache时间
     * @param maxAge cache时间,有效期,秒
     */
    public static void setMaxAge(int maxAge) {
        ScenarioCardLogoUtil.maxAge = maxAge;
    }
}
