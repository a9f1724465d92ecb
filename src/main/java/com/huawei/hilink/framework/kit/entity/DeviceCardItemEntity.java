/*
 * Empty entity class with no fields, constructors or methods declared.
 */
package com.huawei.hilink.framework.kit.entity;

public class DeviceCardItemEntity {
}
