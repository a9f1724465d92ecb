/* Stand-in for the phone maker's framework extension NodeBasicInfo (com.huawei.hwddmp.deviceinfo); no registry serves it. A soft-bus node: id, name and category. */
package com.huawei.hwddmp.deviceinfo;

public class NodeBasicInfo {
    private final String nodeId;
    private final String deviceName;
    private final String deviceCategory;

    public NodeBasicInfo() {
        this(null, null, null);
    }

    public NodeBasicInfo(String nodeId, String deviceName, String deviceCategory) {
        this.nodeId = nodeId;
        this.deviceName = deviceName;
        this.deviceCategory = deviceCategory;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }
}
