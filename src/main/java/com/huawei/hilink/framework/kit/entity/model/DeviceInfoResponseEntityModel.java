package com.huawei.hilink.framework.kit.entity.model;

/**
 * Device info returned for a device query; only the device id is read.
 */
public class DeviceInfoResponseEntityModel extends BaseEntityModel {
    private static final long serialVersionUID = 1L;

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
