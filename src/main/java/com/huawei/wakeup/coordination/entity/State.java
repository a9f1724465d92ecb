package com.huawei.wakeup.coordination.entity;

/**
 * {@link State} of coordinator.
 */
public enum State {
    /**
     * 待命状态.
     */
    STANDBY,

    /**
     * 上报抑制弱结果状态.
     */
    INHIBITING,

    /**
     * 抑制弱结果状态.
     */
    INHIBITED,

    /**
     * 上报工作状态.
     */
    WORKING,

    /**
     * 工作状态.
     */
    WORKED,

}
