// Stand-in for the maker's HarmonyOS local ability SDK DeviceInfo: the device type and HarmonyOS API version.
package com.huawei.ohos.localability.base;

public class DeviceInfo {
    private final String deviceType;
    private final int apiVersion;

    public DeviceInfo(String deviceType, int apiVersion) {
        this.deviceType = deviceType;
        this.apiVersion = apiVersion;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" + deviceType + ", apiVersion=" + apiVersion + "}";
    }
}
