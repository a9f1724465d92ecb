// Stand-in for the maker's AI Life (smart home) service kit DeviceManager: queries the home's devices and subscribes to
// device events. The AI Life service is not on this device (AiLifeServiceHelper.getService gives no manager);
// a query reports onFailure(-1) and no event ever comes.
package com.huawei.ailife.service.kit.manager;

import com.huawei.ailife.service.kit.callback.DataCallback;
import com.huawei.ailife.service.kit.callback.DeviceListener;
import com.huawei.ailife.service.kit.model.HiLinkDevice;

import java.util.List;

public class DeviceManager {
    public void getDevices(int queryType, DataCallback<List<HiLinkDevice>> callback) {
        if (callback != null) {
            callback.onFailure(-1, "AI Life service not available");
        }
    }

    public void subscribeDeviceEvent(DeviceListener listener) {
    }

    public void unsubscribeDeviceEvent(DeviceListener listener) {
    }
}
