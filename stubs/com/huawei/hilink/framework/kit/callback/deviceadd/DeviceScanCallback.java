// Stand-in for the maker's HiLink kit: the app's listener for a device scan session.
package com.huawei.hilink.framework.kit.callback.deviceadd;

import com.huawei.hilink.framework.kit.entity.deviceadd.AddDeviceInfo;

import java.util.List;

public interface DeviceScanCallback {
    void onSessionCreated(String sessionId);

    void onDeviceDiscovered(List<AddDeviceInfo> devices);

    void onFailure(int code);

    void onDeviceDiscoveryFinished();
}
