/*
 * Holds the two string keys for a request's type and body; it cannot be instantiated.
 */
package com.huawei.sdkhiai.translate;

/**
 * 请求类型的Bundle键值.
 */
public class BundleKey {
    /**
     * 请求类型对应的键值.
     */
    public static final String REQUEST_TYPE = "request_type";

    /**
     * 请求体对应的键值.
     */
    public static final String REQUEST_BODY = "request_body";

    private BundleKey() {
    }
}
