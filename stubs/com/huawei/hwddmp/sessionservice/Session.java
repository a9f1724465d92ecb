/* Stand-in for the phone maker's framework extension Session (com.huawei.hwddmp.sessionservice); no registry serves it. A soft-bus session to a peer; without the soft bus nothing is sent. */
package com.huawei.hwddmp.sessionservice;

public class Session {
    private final String peerDeviceId;
    private final int routeType;

    public Session(String peerDeviceId, int routeType) {
        this.peerDeviceId = peerDeviceId;
        this.routeType = routeType;
    }

    public String getPeerDeviceId() {
        return peerDeviceId;
    }

    public int getRouteType() {
        return routeType;
    }

    public int sendBytes(byte[] bytes) {
        return -1;
    }
}
