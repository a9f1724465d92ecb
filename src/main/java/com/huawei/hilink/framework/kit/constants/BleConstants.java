package com.huawei.hilink.framework.kit.constants;

/**
 * ble constants
 *
 */
public class BleConstants {
}
