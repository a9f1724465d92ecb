// Stand-in for the maker's distributed interconnect service (DIS) SDK DisClient: the client that sends commands (device list,
// deep links, messages) to other devices through the DIS service. The service is not on this device: connect
// fails at once (the callback hears onDisconnect), the client is never connected, and every call answers -1.
package com.huawei.dis;

import android.content.Context;

public class DisClient {
    public DisClient(Context context) {
    }

    public boolean connect(DisServiceConnectCallback callback) {
        if (callback != null) {
            callback.onDisconnect();
        }
        return false;
    }

    public boolean disconnect() {
        return false;
    }

    public boolean hasConnected() {
        return false;
    }

    public int getVersionCode() {
        return -1;
    }

    public int log(String message) {
        return -1;
    }

    public int sendCommand(int command, String data, DisCallback callback, long timeoutMillis) {
        return -1;
    }
}
