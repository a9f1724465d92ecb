package com.huawei.hiassistant.platform.base.module.ability;

/**
 * 能力连接的生命周期管理
 */
public interface ManageAbilityInterface {
    /**
     * 建立能力连接
     */
    void initConnector();

    /**
     * 释放能力连接
     */
    void destroy();
}
