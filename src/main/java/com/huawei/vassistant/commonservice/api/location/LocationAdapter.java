package com.huawei.vassistant.commonservice.api.location;

/**
 * Supplies the device location either asynchronously or synchronously; call destroy to release
 * resources.
 */
public interface LocationAdapter {
    /**
     * 释放资源
     */
    void destroy();

    /**
     * 开始获取定位
     *
     * @return 定位信息
     */
    LocationInfoBean getCurrentLocationAsync();

    /**
     * 获取设备当前定位信息
     * @return 定位信息
     */
    LocationInfoBean getCurrentLocationSync();
}
