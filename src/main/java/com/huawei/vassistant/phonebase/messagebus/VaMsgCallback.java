/*
 * Receives the reply that VaMessage.reply would otherwise post to the caller.
 */
package com.huawei.vassistant.phonebase.messagebus;

public interface VaMsgCallback {
    void onResult(VaMessage result);
}
