package com.huawei.vassistant.commonservice.api.hms;

/**
 * MinorStateListener
 *
 */
public interface MinorStateListener {
    /**
     * 状态变化回调
     *
     * @param isMinor 是否未成年人
     */
    void onMinorStateChange(boolean isMinor);
}
