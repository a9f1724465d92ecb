// Stand-in for the AutoNavi (Amap) app data service SDK class com.autonavi.data.service.api.IProtocolCallBack:
// the service is not available here; calls do nothing and report nothing.
package com.autonavi.data.service.api;

public interface IProtocolCallBack {
    void onJSONResult(int p0, String p1);
}
