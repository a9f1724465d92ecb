package com.huawei.hiplaysdk.entity;

/**
 * An audio device the HiPlay service knows, keyed by its device id in the device maps.
 */
public class HiPlayDevice {
    public String deviceId;

    public String deviceName;

    public int deviceType;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
