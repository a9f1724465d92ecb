/*
 * Device registration result as parsed by fastjson, where devId fills deviceId and
 * bleAdvDeviceInfoEntity fills bleAdvDeviceInfo. toString masks deviceId, prints reservedInfo as
 * stored and embeds the BLE entity's own output.
 */
package com.huawei.hilink.framework.kit.entity.deviceadd;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hilink.framework.kit.utils.FuzzyData;

/**
 * 设备注册返回结果
 *
 */
public class DeviceRegisterResult {

    /**
     * 设备ID
     */
    @JSONField(name = "devId")
    public String deviceId;

    /**
     * 保留信息
     */
    @JSONField(name = "reservedInfo")
    public String reservedInfo;

    /**
     * BLE设备信息
     */
    @JSONField(name = "bleAdvDeviceInfoEntity")
    public BleAdvDeviceInfoEntity bleAdvDeviceInfo;

    @Override
    public String toString() {
        return "DeviceRegisterResult{" +
                "deviceId='" + FuzzyData.mask(deviceId) + '\'' +
                ", reservedInfo=" + reservedInfo +
                ", bleAdvDeviceInfoEntity=" + bleAdvDeviceInfo +
                '}';
    }
}
