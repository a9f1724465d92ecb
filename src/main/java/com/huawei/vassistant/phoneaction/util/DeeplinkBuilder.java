package com.huawei.vassistant.phoneaction.util;

import android.text.TextUtils;

import java.util.Map;

/**
 * DeeplinkBuilder
 *
 */
public class DeeplinkBuilder {

    public String scheme;

    public String host;

    public String port;

    public String path;

    public Map<String, Object> params;

    /**
     * set the parm from builder
     *
     * @param builder builder
     */
    public DeeplinkBuilder(Builder builder) {
        // Plain field assignment: the strings and the params map reference are taken as they are
        // at construction, and later Builder changes are not seen here.
        scheme = Builder.getScheme(builder);
        host = Builder.getHost(builder);
        port = Builder.getPort(builder);
        path = Builder.getPath(builder);
        params = Builder.getParams(builder);
    }

    /**
     * build url
     *
     * @return String
     */
    public String buildUrl() {
        // Path, scheme and host must be non-empty and params must hold at least one entry,
        // otherwise the result is an empty string rather than a partial URL.
        if (TextUtils.isEmpty(path) || params == null || params.isEmpty() || TextUtils.isEmpty(
            scheme) || TextUtils.isEmpty(host)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(scheme + "://" + host);
        if (!TextUtils.isEmpty(port)) {
            sb.append(":").append(port);
        }
        sb.append("/").append(path);
        sb.append("?");
        // Each entry is written as key=value followed by '&', in the map's own iteration order;
        // values are appended through their string form without encoding.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        String urlStr = sb.toString();
        return urlStr.substring(0, urlStr.length() - 1);
    }

    /**
     * Builder inner class
     *
     */
    public static class Builder {
        public String scheme;

        public String host;

        public String port;

        public String path;

        public Map<String, Object> params;

        public static String getScheme(Builder builder) {
            return builder.scheme;
        }

        public static String getHost(Builder builder) {
            return builder.host;
        }

        public static String getPort(Builder builder) {
            return builder.port;
        }

        public static String getPath(Builder builder) {
            return builder.path;
        }

        public static Map getParams(Builder builder) {
            return builder.params;
        }

        public Builder() {
        }

        public DeeplinkBuilder build() {
            return new DeeplinkBuilder(this);
        }

        /**
         * set host
         *
         * @param host host str
         * @return Builder
         */
        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        /**
         * set path
         *
         * @param path path str
         * @return Builder
         */
        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * set params
         *
         * @param params pramas map
         * @return Builder
         */
        public Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        /**
         * set scheme
         *
         * @param scheme schemp str
         * @return Builder object
         */
        public Builder setScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }
    }

}
