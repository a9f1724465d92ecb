/* Stand-in for the phone maker's framework extension DeviceManager (com.huawei.hwddmp.client, the distributed soft bus); no registry serves it. The soft bus is the device's own: the monitor never connects and no node is known. */
package com.huawei.hwddmp.client;

import android.content.Context;

import com.huawei.hwddmp.deviceinfo.NodeBasicInfo;
import com.huawei.hwddmp.deviceinfo.NodeBasicInfoList;

public class DeviceManager {
    public DeviceManager(Context context, ServiceConnectionListener listener) {
    }

    public boolean bindDevMonitor() {
        return false;
    }

    public void unbindDevMonitor() {
    }

    public NodeBasicInfo getLocalBasicInfo() {
        return null;
    }

    public NodeBasicInfoList getRemoteNodesBasicInfo() {
        return null;
    }

    public String getUdidByNodeId(String nodeId) {
        return null;
    }

    public String getNodeInfo(String nodeId, String key) {
        return null;
    }

    public interface ServiceConnectionListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }
}
