package com.huawei.vassistant.commonservice.api.powerkit;

/**
 * PowerKitCallback
 *
 */
public interface PowerKitCallback {
    /**
     * connected
     */
    void connected();
}
