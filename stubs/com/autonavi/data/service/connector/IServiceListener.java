// Stand-in for AutoNavi's (Amap) data service SDK IServiceListener: told when the connection to the Amap
// app's data service comes up or goes down.
package com.autonavi.data.service.connector;

public interface IServiceListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
