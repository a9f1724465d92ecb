package com.huawei.vassistant.phonebase.report.hag;

/**
 * Plain holder for device fields with no validation. Every field stays null until it is set. The
 * fields are public, so they can also change without going through the setters.
 */
public class Device {
    public String deviceId;
    public String deviceType;
    public String phoneType;
    public String sysVer;
    public String romVer;
    public String prdVer;
    public String brand;
    public String osVer;

    public void setDeviceId(String str) {
        this.deviceId = str;
    }

    public void setDeviceType(String str) {
        this.deviceType = str;
    }

    public void setPhoneType(String str) {
        this.phoneType = str;
    }

    public void setSysVer(String str) {
        this.sysVer = str;
    }

    public void setRomVer(String str) {
        this.romVer = str;
    }

    public void setPrdVer(String str) {
        this.prdVer = str;
    }

    public void setBrand(String str) {
        this.brand = str;
    }

    public void setOsVer(String str) {
        this.osVer = str;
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
