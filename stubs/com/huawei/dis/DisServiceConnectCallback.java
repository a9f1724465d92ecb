// Stand-in for the maker's distributed interconnect service (DIS) SDK DisServiceConnectCallback: told when the connection to the
// DIS service comes up or goes down.
package com.huawei.dis;

public interface DisServiceConnectCallback {
    void onConnect();

    void onDisconnect();
}
