package com.huawei.hiassistant.platform.base.module.ability;

/**
 * 能力的公共接口
 */
public interface AbilityInterface {
    /**
     * 能力引擎是否完成初始化
     *
     * @return true:已完成/false：未完成
     */
    boolean isInitEngineFinished();
}
