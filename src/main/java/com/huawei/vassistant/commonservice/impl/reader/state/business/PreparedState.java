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
        messageSwitch.register(8, this::handleStartAt);
        messageSwitch.register(10, this::handleSetSpeed);
        messageSwitch.register(4, this::handleStart);
    }
}
