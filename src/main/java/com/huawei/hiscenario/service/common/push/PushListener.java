package com.huawei.hiscenario.service.common.push;

/**
 * Receives the scenario push messages handed to the module by the host.
 */
public interface PushListener {
    void onPushMessage(String message);
}
