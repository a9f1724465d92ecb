// Stand-in for the maker's AI Life (smart home) SDK class com.huawei.ailife.service.kit.callback.DataCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ailife.service.kit.callback;

public interface DataCallback<T> {
    void onFailure(int p0, String p1);

    void onSuccess(T p0);
}
