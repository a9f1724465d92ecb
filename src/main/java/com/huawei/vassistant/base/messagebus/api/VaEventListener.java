/*
 * Callback contract for bus subscribers: onReceive must be implemented, while the sticky check and
 * reply handling have defaults.
 */
package com.huawei.vassistant.base.messagebus.api;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 事件监听接口
 */
public interface VaEventListener {
    /**
     * onReceive
     *
     * @param message
     */
    void onReceive(VaMessage message);

    /**
     * 是否需要粘性事件
     * @param msgName
     * @return
     */
    default boolean isSticky(VaEventInterface msgName) {
        // Returns false for every event unless an implementation overrides it.
        return false;
    }

    /**
     * onPostReply
     *
     * @param message
     */
    default void onResponse(VaMessage message) {
        VaLog.i("VaEventListener", "onPostReply: {}", message);
    }
}
