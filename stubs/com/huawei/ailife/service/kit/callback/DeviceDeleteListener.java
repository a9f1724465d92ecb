// Stand-in for the maker's AI Life (smart home) SDK class com.huawei.ailife.service.kit.callback.DeviceDeleteListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.ailife.service.kit.callback;

public class DeviceDeleteListener {
    public void onDeviceDelete(String p0) {
    }
}
