/*
 * Names the device in ConditionDeviceDataEntity by device type and a path string, both bound to
 * same-named JSON keys.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 设备详细信息
 */
public class DeviceInfoEntity implements Serializable {
    private static final long serialVersionUID = -6901632408228485930L;

    @JSONField(name = "devType")
    public String devType;

    @JSONField(name = "path")
    public String path;

    @Override
    public String toString() {
        return "DeviceInfoEntity{" + ", mDeviceType='" + devType + '\'' + ", mPath='" + path + '\'' + '}';
    }
}
