/*
 * Names the bus unit layers plus ALL; both type() and toString() return the plain constant name,
 * e.g. "SERVICE".
 */
package com.huawei.vassistant.base.messagebus.api;

/**
 * VaUnitName
 */
public enum VaUnitName implements VaUnitNameInterface {
    /**
     * 全部
     */
    ALL,
    /**
     * UI层
     */
    UI,
    /**
     * 行为层
     */
    ACTION,
    /**
     * 服务层
     */
    SERVICE,
    /**
     * 基础层
     */
    BASE;

    @Override
    public String toString() {
        return type();
    }

    @Override
    public String type() {
        return name();
    }
}
