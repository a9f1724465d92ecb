// Stand-in for AutoNavi's (Amap) data service SDK IProtocolCallBack: the JSON answer to one data service call
// (the call's function id and the result JSON, whose "code" is "10000" on success).
package com.autonavi.data.service.api;

public interface IProtocolCallBack {
    void onJSONResult(int callFunction, String resultJson);
}
