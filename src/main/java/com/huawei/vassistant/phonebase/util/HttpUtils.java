/*
 * Opens HTTP or HTTPS connections for a URL string through SecuritySslUtils, chosen by the URL
 * scheme. getUrlScheme() parses the string as a URL, converts it to a URI, and yields its scheme
 * only when a host is present. getConnection() dispatches on that scheme, and each builder checks
 * the scheme again before opening. Unsupported schemes, malformed URLs and I/O errors all become
 * an empty Optional rather than an exception. getContentType() likewise turns errors into an empty
 * string.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecuritySslUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Optional;

/**
 * HTTP连接工具类
 */
public class HttpUtils {
    public static Optional<HttpURLConnection> getConnection(String url) {
        // A missing scheme becomes "". For example, an ftp URL with a host, or a file URL without
        // a host, matches neither branch and gives empty.
        String scheme = getUrlScheme(url).orElse("");
        VaLog.d("HttpUtils", "getConnection scheme:{}", scheme);
        if ("https".equals(scheme)) {
            return createHttpsConnection(url);
        } else if ("http".equals(scheme)) {
            return createHttpConnection(url);
        }
        return Optional.empty();
    }

    /**
     * 获取ContentType
     *
     * @param connection 连接
     * @return ContentType，异常时为空字符串
     */
    public static String getContentType(URLConnection connection) {
        try {
            return connection.getContentType();
        } catch (Exception e) {
            // The full exception is logged only when verbose logging is on. Otherwise only its
            // class is logged.
            if (VaLog.isVerboseEnabled()) {
                VaLog.verbose("HttpUtils", "getContentType exception:{}", e);
            } else {
                VaLog.error("HttpUtils", "getContentType error:{}", e.getClass());
            }
        }
        return "";
    }

    /**
     * http的处理
     *
     * @param targetUrl 目标URL
     */
    public static Optional<HttpURLConnection> createHttpConnection(String targetUrl) {
        // The scheme is checked again so this method is correct when called directly, without
        // getConnection.
        String scheme = getUrlScheme(targetUrl).orElse("");
        if (!"http".equals(scheme)) {
            VaLog.d("HttpUtils", "not http url");
            return Optional.empty();
        }
        try {
            // An IOException from the URL constructor or from opening the connection is caught
            // below and turned into empty.
            Optional<HttpURLConnection> httpConnection = SecuritySslUtils.openHttpConnection(new URL(targetUrl));
            if (httpConnection.isPresent()) {
                VaLog.d("HttpUtils", "use http url download");
                return httpConnection;
            }
            VaLog.error("HttpUtils", "build connection failed");
        } catch (IOException e) {
            VaLog.d("HttpUtils", "IOException");
        }
        return Optional.empty();
    }

    /**
     * https的处理
     *
     * @param targetUrl 目标URL
     */
    public static Optional<HttpURLConnection> createHttpsConnection(String targetUrl) {
        String scheme = getUrlScheme(targetUrl).orElse("");
        if (!"https".equals(scheme)) {
            VaLog.d("HttpUtils", "not https url");
            return Optional.empty();
        }
        try {
            // The result is a raw Optional, so its content is cast to HttpURLConnection before it
            // is returned.
            Optional securityConnection = SecuritySslUtils.openHttpsConnection(new URL(targetUrl));
            if (securityConnection.isPresent()) {
                VaLog.d("HttpUtils", "use https url download");
                return Optional.of((HttpURLConnection) securityConnection.get());
            }
            VaLog.error("HttpUtils", "build security connection failed");
        } catch (IOException e) {
            VaLog.d("HttpUtils", "IOException");
        }
        return Optional.empty();
    }

    /**
     * 获取协议类型  http/https/thunder等
     *
     * @param targetUrl 待下载的文件路径
     * @return URL的协议类型
     */
    public static Optional<String> getUrlScheme(String targetUrl) {
        // Null and empty strings are rejected before parsing.
        if (TextUtils.isEmpty(targetUrl)) {
            VaLog.error("HttpUtils", "targetUrl empty");
            return Optional.empty();
        }
        try {
            URL url = new URL(targetUrl);
            URI uri = url.toURI();
            // A URL without a host, such as a file URL with an empty authority, is rejected even
            // when its scheme is valid.
            if (uri.getHost() == null) {
                VaLog.error("HttpUtils", "host is null");
                return Optional.empty();
            }
            return Optional.ofNullable(uri.getScheme());
        } catch (MalformedURLException | URISyntaxException e) {
            VaLog.error("HttpUtils", "url or uri exception");
        }
        return Optional.empty();
    }
}
