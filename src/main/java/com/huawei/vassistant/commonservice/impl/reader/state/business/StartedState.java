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
        messageSwitch.registerCode(5, this::handleStop);
        messageSwitch.registerCode(6, this::handlePause);
        messageSwitch.registerCode(8, this::handleStartAt);
        messageSwitch.registerCode(10, this::handleSetSpeed);
        // Codes 11 and 12 both go to handleComplete.
        messageSwitch.registerCode(11, this::handleComplete);
        messageSwitch.registerCode(12, this::handleComplete);
    }
}
