/*
 * Mutable record of identification strings and one numeric type for a single device, filled field
 * by field through setters and read through its public fields. toString builds a block framed by
 * dashed lines that shows only six of the thirteen fields: btVersion, deviceType, deviceVersion,
 * deviceSoftVersion, deviceOpensourceVersion and deviceModel. The boot, hardware, region, colour,
 * serial, name and MAC values are stored but never appear in that text.
 */
package com.huawei.hiaudiodevicekit.audiobluetooth.protocol.mbb.bean;

/**
 * Device information which is commonly used
 */
public class DeviceInfo {
    public String bootVersion;
    public String hardwareVersion;
    public String deviceModel;
    public String deviceRegion;
    public String deviceColor;
    /**
     * This is the only int field, so it reads 0 when never set, while every unset String field is
     * null.
     */
    public int deviceType;
    public String deviceSoftVersion;
    public String deviceOpensourceVersion;
    public String deviceSerial;
    public String deviceName;
    public String deviceMac;
    public String btVersion;
    public String deviceVersion;

    public void setBtVersion(String btVersion) {
        this.btVersion = btVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setBootVersion(String bootVersion) {
        this.bootVersion = bootVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceRegion(String deviceRegion) {
        this.deviceRegion = deviceRegion;
    }

    public void setDeviceColor(String deviceColor) {
        this.deviceColor = deviceColor;
    }

    public void setDeviceOpensourceVersion(String deviceOpensourceVersion) {
        this.deviceOpensourceVersion = deviceOpensourceVersion;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setDeviceSoftVersion(String deviceSoftVersion) {
        this.deviceSoftVersion = deviceSoftVersion;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    /**
     * convert to string
     *
     * @return device info string
     */
    @Override
    public String toString() {

        // The header row ends with System.lineSeparator() while each field row ends with '\n'. A
        // null field is appended as the text null, so a DeviceInfo with only deviceType set prints
        // null on five rows and 0 on the deviceType row.
        StringBuilder builder = new StringBuilder()
                .append("-------------------设备信息------------------").append(System.lineSeparator())
                .append("[btVersion]               : ").append(btVersion).append('\n')
                .append("[deviceType]              : ").append(deviceType).append('\n')
                .append("[deviceVersion]           : ").append(deviceVersion).append('\n')
                .append("[deviceSoftVersion]      : ").append(deviceSoftVersion).append('\n')
                .append("[deviceOpensourceVersion]: ").append(deviceOpensourceVersion).append('\n')
                .append("[deviceModel]             : ").append(deviceModel).append('\n')
                .append("----------------------------------------------");
        return builder.toString();
    }
}
