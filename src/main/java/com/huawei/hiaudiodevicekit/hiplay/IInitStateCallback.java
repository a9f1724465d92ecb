package com.huawei.hiaudiodevicekit.hiplay;

/**
 * Initialization result callback
 */
public interface IInitStateCallback {
    /**
     * onState
     *
     * @param state 结果状态
     */
    void onState(InitState state);

    /**
     * 用户监听回调初始化的结果
     */
    enum InitState {
        /**
         * Passed to onState. Reordering these constants changes ordinal() values and values()
         * order.
         */
        NONE,
        ICONNECT,
        BLUETOOTH
    }
}
