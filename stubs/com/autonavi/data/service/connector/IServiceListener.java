// Stand-in for the AutoNavi (Amap) app data service SDK class com.autonavi.data.service.connector.IServiceListener:
// the service is not available here; calls do nothing and report nothing.
package com.autonavi.data.service.connector;

public class IServiceListener {
    public void onServiceConnected() {
    }

    public void onServiceDisconnected() {
    }
}
