package com.huawei.wisescenario.fragment.create.logic;

/**
 * <p>事件运行环境</p>
 *
 */
public enum EventRunningEnv {
    /**
     * 事件在云端运行
     */
    CLOUD,

    /**
     * 事件在本地运行
     */
    LOCAL,

    /**
     * 事件部分在云端，部分在本地运行
     */
    MIXED;
}
