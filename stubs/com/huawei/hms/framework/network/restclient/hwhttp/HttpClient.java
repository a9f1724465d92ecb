// Stand-in for the maker's HMS network (restclient) class com.huawei.hms.framework.network.restclient.hwhttp.HttpClient:
// wraps the network kit stand-in's HttpClient (okhttp); interceptors are okhttp interceptors.
package com.huawei.hms.framework.network.restclient.hwhttp;

public class HttpClient {
    private final com.huawei.hms.network.httpclient.HttpClient client;

    public HttpClient(com.huawei.hms.network.httpclient.HttpClient client) {
        this.client = client;
    }

    public com.huawei.hms.network.httpclient.HttpClient getClient() {
        return client;
    }

    public Builder newBuilder() {
        return new Builder(client.okHttpClient().newBuilder());
    }

    public static class Builder {
        private final okhttp3.OkHttpClient.Builder builder;

        Builder(okhttp3.OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        public Builder addNetworkInterceptor(okhttp3.Interceptor interceptor) {
            builder.addNetworkInterceptor(interceptor);
            return this;
        }

        public HttpClient build() {
            return new HttpClient(new com.huawei.hms.network.httpclient.HttpClient.Builder(builder).build());
        }
    }
}
