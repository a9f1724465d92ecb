/*
 * Declares an empty entity type with no fields or methods.
 */
package com.huawei.hilink.framework.kit.entity.deviceadd;

public class DeviceAddInitEntity {
}
