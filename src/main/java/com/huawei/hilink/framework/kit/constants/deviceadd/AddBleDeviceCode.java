/*
 * Empty public class in the device-add constants package; it declares no members.
 */
package com.huawei.hilink.framework.kit.constants.deviceadd;

public class AddBleDeviceCode {
}
