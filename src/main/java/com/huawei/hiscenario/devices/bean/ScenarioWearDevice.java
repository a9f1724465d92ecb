/*
 * Holds one wearable device's id, name, connection state and battery level in public fields, each
 * with a plain getter and setter.
 */
package com.huawei.hiscenario.devices.bean;

/**
 * Wear设备对象
 *
 */
public class ScenarioWearDevice {
    public String deviceId;

    public int deviceConnectState;

    public String deviceName;
    /**
     * Stays -1 until setBatteryValue is called, so callers can tell an unset level apart from a
     * reported 0.
     */
    public int batteryValue = -1;

    public int getBatteryValue() {
        return batteryValue;
    }

    public int getDeviceConnectState() {
        return deviceConnectState;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setBatteryValue(int batteryValue) {
        this.batteryValue = batteryValue;
    }

    public void setDeviceConnectState(int deviceConnectState) {
        this.deviceConnectState = deviceConnectState;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
