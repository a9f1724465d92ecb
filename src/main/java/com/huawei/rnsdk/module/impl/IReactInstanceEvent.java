package com.huawei.rnsdk.module.impl;

/**
 * RN生命周期回调
 */
public interface IReactInstanceEvent {
    /**
     * When the RN context is initialized.
     */
    void onReactContextInitialized();
}
