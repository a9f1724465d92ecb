// Stand-in for the maker's HMS network (restclient) class com.huawei.hms.framework.network.restclient.RestClient:
// service interfaces run by the network kit stand-in's RestClient, their calls handed back as this kit's Submit.
package com.huawei.hms.framework.network.restclient;

import com.huawei.hms.framework.network.restclient.hwhttp.HttpClient;

public class RestClient {
    private final com.huawei.hms.network.restclient.RestClient client;

    RestClient(com.huawei.hms.network.restclient.RestClient client) {
        this.client = client;
    }

    public <T> T create(Class<T> service) {
        return client.create(service, Submit::new);
    }

    public Builder newBuilder() {
        return new Builder(client.newBuilder());
    }

    public static class Builder {
        private final com.huawei.hms.network.restclient.RestClient.Builder builder;

        public Builder() {
            this(new com.huawei.hms.network.restclient.RestClient.Builder());
        }

        Builder(com.huawei.hms.network.restclient.RestClient.Builder builder) {
            this.builder = builder;
        }

        public Builder httpClient(HttpClient httpClient) {
            builder.httpClient(httpClient.getClient());
            return this;
        }

        public Builder addConverterFactory(com.huawei.hms.network.restclient.Converter.Factory factory) {
            builder.addConverterFactory(factory);
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            builder.baseUrl(baseUrl);
            return this;
        }

        public RestClient build() {
            return new RestClient(builder.build());
        }
    }
}
