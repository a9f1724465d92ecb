package com.huawei.vassistant.readersdk.player.tool.statemachine;

import com.huawei.vassistant.base.messagebus.api.VaEventInterface;

/**
 * Events ReaderPlayer sends to its state machine.
 */
public enum PlayerEvent implements VaEventInterface {
    SET_DATA,
    START,
    PAUSE,
    RESUME,
    STOP,
    RESET,
    RELEASE,
    SEEK_TO,
    SET_SPEED,
    DURATION;

    @Override
    public String type() {
        return name();
    }
}
