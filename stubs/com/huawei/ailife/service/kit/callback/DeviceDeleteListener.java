// Stand-in for the maker's AI Life (smart home) service kit DeviceDeleteListener: told when a device is removed from the
// home (by device id).
package com.huawei.ailife.service.kit.callback;

public interface DeviceDeleteListener {
    void onDeviceDelete(String deviceId);
}
