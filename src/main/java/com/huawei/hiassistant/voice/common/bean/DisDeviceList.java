package com.huawei.hiassistant.voice.common.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * 分布式设备列表：DIS返回的设备列表或云端回显的附近设备，附带采集时间与当时的WiFi名
 */
public class DisDeviceList {
    private List<DeviceInfo> deviceList;

    private List<DeviceInfo> nearDevices;

    private long timeMillis;

    private String wifiSsid;

    public List<DeviceInfo> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceInfo> deviceList) {
        this.deviceList = deviceList;
    }

    public List<DeviceInfo> getNearDevices() {
        return nearDevices;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    /**
     * 一台设备
     */
    public static class DeviceInfo {
        private String deviceId;

        private String deviceName;

        private String deviceType;

        /**
         * Same id, name and type; a null other is never the same.
         *
         * @param other 另一台设备
         * @return 是否同一设备
         */
        public boolean isSameDeviceInfo(DeviceInfo other) {
            return other != null && TextUtils.equals(deviceId, other.deviceId)
                && TextUtils.equals(deviceName, other.deviceName) && TextUtils.equals(deviceType, other.deviceType);
        }
    }
}
