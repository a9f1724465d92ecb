// Stand-in for the maker's AI Life (smart home) service kit DeviceAddListener: told when devices are added to the home.
package com.huawei.ailife.service.kit.callback;

import com.huawei.ailife.service.kit.model.HiLinkDevice;

import java.util.List;

public interface DeviceAddListener {
    void onDeviceAdd(HiLinkDevice device);

    void onDeviceAdd(List<HiLinkDevice> devices);
}
