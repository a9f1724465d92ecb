package com.huawei.hiscenario.common.base;

/**
 * Holds the latest token of a kind and tells listeners when it is refreshed.
 */
public interface TokenProvider<T> {
    T getLatestToken();

    void setLatestToken(T token);

    void register(TokenRefreshListener<T> listener);

    void unregister(TokenRefreshListener<T> listener);
}
