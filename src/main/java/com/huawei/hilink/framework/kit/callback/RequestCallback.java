package com.huawei.hilink.framework.kit.callback;

/**
 * Result of a proxy request that returns no data: an error code (0 on success) and its message.
 */
public interface RequestCallback {
    void onResult(int errorCode, String msg);
}
