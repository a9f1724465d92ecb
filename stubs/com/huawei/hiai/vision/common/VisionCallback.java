// Stand-in for the maker's HiAI vision SDK VisionCallback: the asynchronous result of a detection (the
// result, or an error code).
package com.huawei.hiai.vision.common;

public interface VisionCallback<T> {
    void onResult(T result);

    void onError(int errorCode);
}
