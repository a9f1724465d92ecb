package com.huawei.vassistant.commonservice.impl.reader.state.business;

import com.huawei.vassistant.commonservice.impl.reader.state.BaseState;

/**
 * 播放态
 */
public class StartedState extends BaseState {
    public StartedState(PlayerStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public void registerHandlers() {
        super.registerHandlers();
        // Stop and pause are registered only in this state among those shown.
        messageSwitch.register(5, this::handleStop);
        messageSwitch.register(6, this::handlePause);
        messageSwitch.register(8, this::handleStartAt);
        messageSwitch.register(10, this::handleSetSpeed);
        // Codes 11 and 12 both go to handleComplete.
        messageSwitch.register(11, this::handleComplete);
        messageSwitch.register(12, this::handleComplete);
    }
}
