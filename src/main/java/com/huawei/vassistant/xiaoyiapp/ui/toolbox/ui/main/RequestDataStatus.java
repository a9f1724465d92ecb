package com.huawei.vassistant.xiaoyiapp.ui.toolbox.ui.main;

/**
 * RequestDataStatus
 */
public enum RequestDataStatus {
    /**
     * 初始状态
     */
    INIT,

    /**
     * 无网络
     */
    NO_NETWORK,

    /**
     * 正在请求数据
     */
    REQUESTING_DATA,

    /**
     * 有数据
     */
    WITH_DATA,
}
