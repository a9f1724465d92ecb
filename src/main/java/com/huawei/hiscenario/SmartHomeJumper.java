package com.huawei.hiscenario;

/**
 * Pages of the smart home host that a dialog item can open.
 */
public interface SmartHomeJumper {
    void jumpToVoiceMessage();

    void jumpToSetMove();
}
