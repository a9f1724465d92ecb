package com.huawei.vassistant.commonservice.impl.reader.state.business;

import com.huawei.vassistant.commonservice.impl.reader.state.BaseState;

/**
 * 播放准备态
 */
public class PreparedState extends BaseState {
    public PreparedState(PlayerStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public void registerHandlers() {
        super.registerHandlers();
        // Prepared adds start at position, speed change and start; no data source handler is added
        // here.
        messageSwitch.registerCode(8, this::handleStartAt);
        messageSwitch.registerCode(10, this::handleSetSpeed);
        messageSwitch.registerCode(4, this::handleStart);
    }
}
