// Stand-in for the maker's HMS network (restclient) class
// com.huawei.hms.framework.network.restclient.RestClientGlobalInstance: one shared RestClient on the shared HttpClient.
package com.huawei.hms.framework.network.restclient;

import android.content.Context;

import com.huawei.hms.framework.network.restclient.hwhttp.HttpClientGlobalInstance;

public class RestClientGlobalInstance {
    private static final RestClientGlobalInstance INSTANCE = new RestClientGlobalInstance();

    private volatile RestClient restClient;

    public static RestClientGlobalInstance getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        getRestClient();
    }

    public synchronized RestClient getRestClient() {
        if (restClient == null) {
            restClient = new RestClient.Builder().httpClient(HttpClientGlobalInstance.getInstance().getHttpClient())
                .build();
        }
        return restClient;
    }
}
