/*
 * Adds a BLE localName to the pending-device record. equals and hashCode are inherited as they
 * are, so localName never affects equality.
 */
package com.huawei.hilink.framework.kit.entity.deviceadd;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * BLE待配网设备
 *
 */
public class AddBleDeviceInfo extends AddDeviceInfo {
    private static final long serialVersionUID = -6977434421058889527L;
    /**
     * 本地设备名称
     */
    @JSONField(name = "localName")
    public String localName;

    /**
     * 返回本地设备名称
     *
     * @return 返回本地设备名称
     */
    @JSONField(name = "localName")
    public String getLocalName() {
        return localName;
    }

    @Override
    public boolean equals(Object object) {
        // AddDeviceInfo.equals checks getClass, so an AddBleDeviceInfo can only equal another
        // AddBleDeviceInfo.
        return super.equals(object);
    }

    /**
     * Taken from AddDeviceInfo alone, matching equals.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return "AddBleDeviceInfo{"
                + "localName='" + localName + '\''
                + '}';
    }
}
