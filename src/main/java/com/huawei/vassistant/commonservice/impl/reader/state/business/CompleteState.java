/*
 * Completion state of the player machine. On top of the base handlers, it routes code 8 to
 * handleStartAt, 3 to handleDataSource, 4 to handleStart and 10 to handleSetSpeed.
 */
package com.huawei.vassistant.commonservice.impl.reader.state.business;

import com.huawei.vassistant.commonservice.impl.reader.state.BaseState;

/**
 * 完成态
 */
public class CompleteState extends BaseState {
    public CompleteState(PlayerStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public void registerHandlers() {
        // Base registration runs first, and the four codes below are added after it.
        super.registerHandlers();
        messageSwitch.registerCode(8, this::handleStartAt);
        messageSwitch.registerCode(3, this::handleDataSource);
        messageSwitch.registerCode(4, this::handleStart);
        messageSwitch.registerCode(10, this::handleSetSpeed);
    }
}
