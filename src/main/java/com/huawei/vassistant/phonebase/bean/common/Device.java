/*
 * Holds eight descriptive strings for one device (brand, id, type, and OS, phone, product, ROM and
 * system versions) as plain fields, with no validation and no derived values.
 */
package com.huawei.vassistant.phonebase.bean.common;

/**
 * Every field starts null and stays null until its setter runs. Nothing ties the version fields
 * together, so each may be set or left unset on its own.
 */
public class Device {
    /**
     * 手机品牌
     */
    private String brand;
    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 设备类型
     */
    private String deviceType;
    /**
     * OS版本
     */
    private String osVer;
    /**
     * 手机类型
     */
    private String phoneType;
    /**
     * 产品版本
     */
    private String prdVer;
    /**
     * ROM版本
     */
    private String romVer;
    /**
     * 系统版本
     */
    private String sysVer;

    /**
     * Each getter returns its field unchanged, including null.
     */
    public String getBrand() {
        return brand;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getOsVer() {
        return osVer;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getPrdVer() {
        return prdVer;
    }

    public String getRomVer() {
        return romVer;
    }

    public String getSysVer() {
        return sysVer;
    }

    /**
     * Setters assign without trimming or checking, so empty strings and nulls pass through as
     * given.
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setPrdVer(String prdVer) {
        this.prdVer = prdVer;
    }

    public void setRomVer(String romVer) {
        this.romVer = romVer;
    }

    public void setSysVer(String sysVer) {
        this.sysVer = sysVer;
    }
}
