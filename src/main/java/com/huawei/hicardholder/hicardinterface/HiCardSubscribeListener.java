package com.huawei.hicardholder.hicardinterface;

/**
 * Abstraction class for feature developer subscription callback
 *
 */
public interface HiCardSubscribeListener {
    /**
     * Subscribe to callback interfaces.
     *
     * @param reason    subscribe callback reason
     * @param isSuccess true: success, false: failed
     */
    void subscribeCallback(String reason, boolean isSuccess);

    /**
     * Unsubscribe callback interface.
     *
     * @param reason    unsubscribe callback reason
     * @param isSuccess true: success, false: failed.
     */
    void unSubscribeCallback(String reason, boolean isSuccess);
}
