// Stand-in for the maker's AI Life (smart home) service kit DataCallback: the result of an AI Life query (the data, or
// an error code and message).
package com.huawei.ailife.service.kit.callback;

public interface DataCallback<T> {
    void onFailure(int errorCode, String errorMsg);

    void onSuccess(T data);
}
