/*
 * Single callback raised when the download service's connection status changes.
 */
package com.huawei.vassistant.service.api.agd;

public interface AgdCallback {

    /**
     * service链接状态通知接口
     */
    void onStatusChange();
}
