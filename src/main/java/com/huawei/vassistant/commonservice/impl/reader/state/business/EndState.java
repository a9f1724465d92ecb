/*
 * Terminal player state that registers no handlers of its own and keeps only what BaseState
 * provides.
 */
package com.huawei.vassistant.commonservice.impl.reader.state.business;

import com.huawei.vassistant.commonservice.impl.reader.state.BaseState;

/**
 * 终止态
 */
public class EndState extends BaseState {
    public EndState(PlayerStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }
}
