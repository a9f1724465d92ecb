package com.huawei.hilink.framework.kit.entity.deviceadd;

/**
 * BLE配网实体
 *
 */
public class DeviceAddBleEntity {
}
