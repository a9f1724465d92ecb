/*
 * Holds a device's identifier, type, brand and version strings as a plain data holder with
 * matching setters and getters. Nothing in the class validates or derives values, so each field
 * stays null until it is set.
 */
package com.huawei.vassistant.phonebase.report.hag;

public class Device {
    /**
     * The fields are public, so other code may read or write them directly instead of through the
     * setters, and both routes act on the same value.
     */
    public String deviceId;
    public String deviceType;
    public String phoneType;
    public String sysVer;
    public String romVer;
    public String prdVer;
    public String brand;
    public String osVer;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setSysVer(String sysVer) {
        this.sysVer = sysVer;
    }

    public void setRomVer(String romVer) {
        this.romVer = romVer;
    }

    public void setPrdVer(String prdVer) {
        this.prdVer = prdVer;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public String getPhoneType() {
        return this.phoneType;
    }

    public String getSysVer() {
        return this.sysVer;
    }

    public String getRomVer() {
        return this.romVer;
    }

    public String getPrdVer() {
        return this.prdVer;
    }

    public String getBrand() {
        return this.brand;
    }

    public String getOsVer() {
        return this.osVer;
    }
}
