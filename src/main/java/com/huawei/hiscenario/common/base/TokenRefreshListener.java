package com.huawei.hiscenario.common.base;

/**
 * Told of a refreshed token; a throwaway listener is dropped after its first call.
 */
public interface TokenRefreshListener<T> {
    void onTokenRefreshed(T token);

    default boolean isThrowaway() {
        return false;
    }
}
