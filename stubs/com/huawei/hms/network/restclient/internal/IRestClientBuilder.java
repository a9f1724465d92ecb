// Stand-in for the maker's HMS network kit interface com.huawei.hms.network.restclient.internal.IRestClientBuilder.
package com.huawei.hms.network.restclient.internal;

import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.restclient.RestClient;

public interface IRestClientBuilder {
    IRestClientBuilder baseUrl(String baseUrl);

    IRestClientBuilder httpClient(HttpClient httpClient);

    RestClient build();
}
