// Stand-in for the maker's AI Life (smart home) SDK class com.huawei.ailife.service.kit.manager.DeviceManager:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ailife.service.kit.manager;

public class DeviceManager {
    public void getDevices(int p0, Object p1) {
    }

    public static void setFeatureFlags(int p0) {
    }

    public void subscribeDeviceEvent(com.huawei.ailife.service.kit.callback.DeviceListener p0) {
    }

    public void unsubscribeDeviceEvent(com.huawei.ailife.service.kit.callback.DeviceListener p0) {
    }
}
