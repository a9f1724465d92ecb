package com.huawei.wisescenario.fragment.create.logic;

/**
 * <p>条件运行环境</p>
 *
 */
public enum ConditionRunningEnv {
    /**
     * 条件在云端运行
     */
    CLOUD,

    /**
     * 条件在本地运行
     */
    LOCAL,

    /**
     * 条件部分在云端，部分在本地运行
     */
    MIXED;
}
