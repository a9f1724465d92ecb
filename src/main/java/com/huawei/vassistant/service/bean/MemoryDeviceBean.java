/*
 * Holds one device's entry for the memory permission: its name, model name, type, udid and a
 * memory flag. Each field maps through @SerializedName to a JSON key with the same name, except
 * isMemoryEnable, which is read and written under memoryEnable.
 */
package com.huawei.vassistant.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 记忆权限设备实体类
 */

public class MemoryDeviceBean implements Cloneable {
    @SerializedName("deviceName")
    String deviceName;

    @SerializedName("deviceModelName")
    String deviceModelName;

    /**
     * The JSON key drops the "is" prefix, so this flag travels as memoryEnable. In Java it is
     * reached through isMemoryEnable and setMemoryEnable.
     */
    @SerializedName("memoryEnable")
    boolean isMemoryEnable;

    @SerializedName("udid")
    String udid;

    @SerializedName("deviceType")
    String deviceType;

    /**
     * 改变当前设备记忆权限
     */
    public void changeEnable() {
        // Flips the flag in place, so true becomes false and false becomes true, and two calls
        // restore the first value; setMemoryEnable assigns a value outright instead.
        isMemoryEnable = !isMemoryEnable;
    }

    public String getDeviceModelName() {
        return deviceModelName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getUdid() {
        return udid;
    }

    public boolean isMemoryEnable() {
        return isMemoryEnable;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setMemoryEnable(boolean memoryEnable) {
        isMemoryEnable = memoryEnable;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
