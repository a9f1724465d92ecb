// Stand-in for the maker's HMS network (restclient) interface com.huawei.hms.framework.network.restclient.ResultCallback.
package com.huawei.hms.framework.network.restclient;

public interface ResultCallback<T> {
    void onResponse(Response<T> response);

    void onFailure(Throwable throwable);
}
