// Stand-in for AutoNavi's (Amap) data service SDK IProtocolMessageCallback: told of messages the Amap app
// pushes to the client (JSON text).
package com.autonavi.data.service.api;

public interface IProtocolMessageCallback {
    void onProtocolMessageCallback(String message);
}
