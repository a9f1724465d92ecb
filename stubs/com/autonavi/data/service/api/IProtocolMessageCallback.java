// Stand-in for the AutoNavi (Amap) app data service SDK class com.autonavi.data.service.api.IProtocolMessageCallback:
// the service is not available here; calls do nothing and report nothing.
package com.autonavi.data.service.api;

public class IProtocolMessageCallback {
    public void onProtocolMessageCallback(String p0) {
    }
}
