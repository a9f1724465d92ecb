package com.huawei.hilink.framework.kit.entity.deviceadd;

/**
 * 设备注册实体
 *
 */
public class DeviceRegisterEntity {
}
