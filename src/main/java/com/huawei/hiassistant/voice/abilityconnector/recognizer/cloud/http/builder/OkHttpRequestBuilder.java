/*
 * Fluent builder base that collects the id, URL, tag, headers and event name for an HTTP request.
 * Each setter stores its value and returns the builder cast to the subclass type T, so chained
 * calls keep the subclass's methods. Subclasses turn the collected values into a RequestCall
 * through build().
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.builder;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected int requestId;
    protected String requestUrl;
    protected Object requestTag;
    protected Map<String, String> requestHeaders;
    protected String requestEvent;

    public T id(int requestId) {
        this.requestId = requestId;
        return (T) this;
    }

    public T url(String requestUrl) {
        this.requestUrl = requestUrl;
        return (T) this;
    }

    public T tag(Object requestTag) {
        this.requestTag = requestTag;
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        this.requestHeaders = headers;
        return (T) this;
    }

    /**
     * Creates the header map on first use, so addHeader works without an earlier headers() call. A
     * map passed to headers() is kept by reference, so later addHeader calls write into that same
     * map, and a duplicate key replaces the earlier value.
     */
    public T addHeader(String key, String val) {
        if (this.requestHeaders == null) {
            this.requestHeaders = new LinkedHashMap<>(1);
        }
        this.requestHeaders.put(key, val);
        return (T) this;
    }

    public T event(String event) {
        this.requestEvent = event;
        return (T) this;
    }

    public abstract RequestCall build();

}
