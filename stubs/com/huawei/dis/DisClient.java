// Stand-in for the maker's DIS SDK class com.huawei.dis.DisClient:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.dis;

public class DisClient {
    public DisClient() {
    }

    public DisClient(android.content.Context p0) {
    }

    public boolean hasConnected() {
        return false;
    }

    public void connect(Object p0) {
    }

    public int sendCommand(int p0, String p1, com.huawei.dis.DisCallback p2, int p3) {
        return 0;
    }

    public int sendCommand(int p0, String p1, Object p2, int p3) {
        return 0;
    }

    public boolean disconnect() {
        return false;
    }
}
