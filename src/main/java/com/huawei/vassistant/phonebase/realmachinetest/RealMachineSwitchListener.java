package com.huawei.vassistant.phonebase.realmachinetest;

/**
 * 开关真机模式的结果回调
 *
 */
public interface RealMachineSwitchListener {
    /**
     * onSuccess
     */
    void onSuccess();

    /**
     * onFail
     */
    void onFail();
}
