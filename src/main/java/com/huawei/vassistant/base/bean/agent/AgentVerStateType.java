/*
 * Enumerates agent version states, each bound to the fixed text that getStateName returns, for
 * example ON_SHELF to "OnShelf".
 */
package com.huawei.vassistant.base.bean.agent;

/**
 * Agent版本类型(TEST-测试预商用状态，ON_SHELF- 上架状态，OFF_SHELF-下架状态)
 *
 */
public enum AgentVerStateType {
    /**
     * 测试预商用版本
     */
    TEST("TestRelease"),

    /**
     * 测试生产环境发布版本
     */
    TEST_PROD("TestProdEnvRelease"),

    /**
     * 上架版本
     */
    ON_SHELF("OnShelf"),

    /**
     * 审核版本
     */
    REVIEW("Reviewing"),

    /**
     * 升级版本
     */
    UPGRADE("Upgrading"),

    /**
     * 下架版本
     */
    OFF_SHELF("OffShelf");

    /**
     * 字段值
     */
    private String stateName;

    /**
     * stateName is assigned only here and has no setter, so each constant's text never changes.
     */
    AgentVerStateType(String type) {
        stateName = type;
    }

    public String getStateName() {
        return stateName;
    }
}
