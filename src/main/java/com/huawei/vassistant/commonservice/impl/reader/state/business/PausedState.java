/*
 * Paused player state. Beyond the base handlers, it routes code 7 to resume, 8 to a positioned
 * start, 10 to a speed change and 4 to a plain start.
 */
package com.huawei.vassistant.commonservice.impl.reader.state.business;

import com.huawei.vassistant.commonservice.impl.reader.state.BaseState;

/**
 * 暂停态
 */
public class PausedState extends BaseState {
    public PausedState(PlayerStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public void registerHandlers() {
        // Stop (5) and pause (6) are not registered here, unlike in StartedState.
        super.registerHandlers();
        messageSwitch.registerCode(7, this::handleResume);
        messageSwitch.registerCode(8, this::handleStartAt);
        messageSwitch.registerCode(10, this::handleSetSpeed);
        messageSwitch.registerCode(4, this::handleStart);
    }
}
