package com.huawei.hilink.framework.kit.entity.deviceadd;

/**
 * Ble配网信息
 *
 */
public class BleConfigInfo {
}
