package com.huawei.vassistant.readersdk.player.tool.statemachine;

/**
 * States of the reader player.
 */
public enum PlayerState {
    IDLE,
    PREPARED,
    STARTED,
    PAUSED
}
