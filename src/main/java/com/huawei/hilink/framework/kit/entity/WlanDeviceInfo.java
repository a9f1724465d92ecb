package com.huawei.hilink.framework.kit.entity;

/**
 * WLAN设备信息
 *
 */
public class WlanDeviceInfo {
    /**
     * WLAN的SSID
     */
    public String ssid = null;

    /**
     * BSSID
     */
    public String bssid = null;

    /**
     * 是否是隐藏WLAN
     */
    public boolean hidden = false;

    /**
     * WLAN密码
     */
    public String password = null;

    /**
     * MAC地址
     */
    public String macAddress = null;

    /**
     * 频段
     */
    public String frequencyBand = null;

    /**
     * 加密方式
     */
    public String encryptionType = null;

}
