package com.huawei.rnsdk.module.listener;

/**
 * Bundle加载监听
 */
public interface LoadListener {
    /**
     * Bundle状态改变回调
     * @param state bundle状态
     * @param isUpgradeInstance 是否升级过的RN Instance
     */
    void stateChangedCallback(int state, boolean isUpgradeInstance);
}
