// Stand-in for the maker's HMS network kit interface com.huawei.hms.network.httpclient.internal.IHttpClientBuilder.
package com.huawei.hms.network.httpclient.internal;

import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Interceptor;

public interface IHttpClientBuilder {
    IHttpClientBuilder addInterceptor(Interceptor interceptor);

    IHttpClientBuilder addNetworkInterceptor(Interceptor interceptor);

    HttpClient build();
}
