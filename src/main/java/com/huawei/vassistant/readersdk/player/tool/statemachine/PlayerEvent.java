package com.huawei.vassistant.readersdk.player.tool.statemachine;

/**
 * Events ReaderPlayer sends to its state machine.
 */
public enum PlayerEvent {
    SET_DATA,
    START,
    PAUSE,
    RESUME,
    STOP,
    RESET,
    RELEASE,
    SEEK_TO,
    SET_SPEED,
    DURATION
}
