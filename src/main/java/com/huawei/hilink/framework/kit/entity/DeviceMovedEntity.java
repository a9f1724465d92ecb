/*
 * Entity class with only an empty public no-argument constructor.
 */
package com.huawei.hilink.framework.kit.entity;

public class DeviceMovedEntity {

    public DeviceMovedEntity() {

    }
}
