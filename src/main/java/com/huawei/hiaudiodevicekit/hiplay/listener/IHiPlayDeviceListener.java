package com.huawei.hiaudiodevicekit.hiplay.listener;

import com.huawei.hiaudiodevicekit.hiplay.entity.HiPlayDevice;

import java.util.Map;

/**
 * 耳机状态监听器
 */
public interface IHiPlayDeviceListener {

    /**
     * 监听到改变的状态
     *
     * @param devices 全部设备信息
     */
    void onChange(Map<String, HiPlayDevice> devices);
}
