/*
 * Idle player state, which PlayerStateMachine sets as the initial state. Beyond the base handlers,
 * it accepts only a speed change (code 10) and a data source (code 3).
 */
package com.huawei.vassistant.commonservice.impl.reader.state.business;

import com.huawei.vassistant.commonservice.impl.reader.state.BaseState;

/**
 * 空闲态
 */
public class IdleState extends BaseState {
    public IdleState(PlayerStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public void registerHandlers() {
        super.registerHandlers();
        messageSwitch.registerCode(10, this::handleSetSpeed);
        messageSwitch.registerCode(3, this::handleDataSource);
    }
}
