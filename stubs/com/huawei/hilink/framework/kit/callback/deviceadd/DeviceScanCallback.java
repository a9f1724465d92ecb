// Stand-in for the maker's HiLink SDK class com.huawei.hilink.framework.kit.callback.deviceadd.DeviceScanCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hilink.framework.kit.callback.deviceadd;

import com.huawei.hilink.framework.kit.entity.deviceadd.AddDeviceInfo;

import java.util.List;

public class DeviceScanCallback {
    public void onSessionCreated(String sessionId) {
    }

    public void onDeviceDiscovered(List<AddDeviceInfo> devices) {
    }

    public void onFailure(int code) {
    }

    public void onDeviceDiscoveryFinished() {
    }
}
