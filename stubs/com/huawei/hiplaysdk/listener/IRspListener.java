// Stand-in for the maker's HiPlay SDK: result of one request to an audio device.
package com.huawei.hiplaysdk.listener;

public interface IRspListener<T> {
    void onFailed(int errorCode);

    void onSuccess(T result);
}
