// Stand-in for the maker's HMS network (restclient) class
// com.huawei.hms.framework.network.restclient.hwhttp.HttpClientGlobalInstance: one shared HttpClient.
package com.huawei.hms.framework.network.restclient.hwhttp;

public class HttpClientGlobalInstance {
    private static final HttpClientGlobalInstance INSTANCE = new HttpClientGlobalInstance();

    private final HttpClient httpClient =
        new HttpClient(new com.huawei.hms.network.httpclient.HttpClient.Builder().build());

    public static HttpClientGlobalInstance getInstance() {
        return INSTANCE;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }
}
