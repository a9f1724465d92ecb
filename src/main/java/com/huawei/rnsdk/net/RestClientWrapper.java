/*
 * Holds mutable builders taken from an existing HttpClient and RestClient, so callers can add
 * interceptors and a base URL before producing a service. Configure first, then call create. Each
 * create builds a new HttpClient from the HTTP settings gathered so far and installs it into the
 * rest builder.
 */
package com.huawei.rnsdk.net;

import androidx.annotation.NonNull;

import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Interceptor;
import com.huawei.hms.network.httpclient.internal.IHttpClientBuilder;
import com.huawei.hms.network.restclient.RestClient;
import com.huawei.hms.network.restclient.internal.IRestClientBuilder;

public class RestClientWrapper {

    private final IRestClientBuilder restBuilder;

    private final IHttpClientBuilder httpBuilder;

    public RestClientWrapper(HttpClient client, RestClient restClient) {
        this(client.newBuilder(), restClient.newBuilder());
    }

    /**
     * Interceptors build up on the shared builder and apply to every client built by later create
     * calls.
     */
    public RestClientWrapper addInterceptor(Interceptor interceptor) {
        httpBuilder.addInterceptor(interceptor);
        return this;
    }

    public RestClientWrapper addNetworkInterceptor(Interceptor interceptor) {
        httpBuilder.addNetworkInterceptor(interceptor);
        return this;
    }

    public RestClientWrapper baseUrl(String baseUrl) {
        restBuilder.baseUrl(baseUrl);
        return this;
    }

    @NonNull
    public <T> T create(Class<T> service) {
        HttpClient httpClient = httpBuilder.build();
        // Setting the HttpClient here replaces the one carried over from the RestClient given to
        // the constructor.
        RestClient restClient = restBuilder.httpClient(httpClient).build();
        return restClient.create(service);
    }

    public RestClientWrapper(IHttpClientBuilder httpBuilder, IRestClientBuilder restBuilder) {
        this.restBuilder = restBuilder;
        this.httpBuilder = httpBuilder;
    }

}
