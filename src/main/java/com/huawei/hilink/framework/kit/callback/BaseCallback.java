package com.huawei.hilink.framework.kit.callback;

/**
 * Result of a proxy call: an error code (0 on success), its message and the parsed response.
 *
 * @param <T> response type
 */
public interface BaseCallback<T> {
    void onResult(int errorCode, String msg, T response);
}
