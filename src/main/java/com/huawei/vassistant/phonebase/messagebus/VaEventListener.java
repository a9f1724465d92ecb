/*
 * Callback for unit messages; replies go to onResponse, which by default only logs them.
 */
package com.huawei.vassistant.phonebase.messagebus;

import com.huawei.vassistant.phonebase.util.VaLog;

public interface VaEventListener {
    void onReceive(VaMessage message);

    default void onResponse(VaMessage message) {
        VaLog.debug("VaEventListener", "onPostReply: {}", message);
    }
}
