// Stand-in for the maker's AI Life (smart home) SDK class com.huawei.ailife.service.kit.callback.DeviceAddListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ailife.service.kit.callback;

public class DeviceAddListener {
    public void onDeviceAdd(com.huawei.ailife.service.kit.model.HiLinkDevice p0) {
    }

    public void onDeviceAdd(java.util.List<com.huawei.ailife.service.kit.model.HiLinkDevice> p0) {
    }
}
