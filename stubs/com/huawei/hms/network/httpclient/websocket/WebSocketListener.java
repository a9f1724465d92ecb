// Stand-in for the maker's HMS network kit class com.huawei.hms.network.httpclient.websocket.WebSocketListener.
package com.huawei.hms.network.httpclient.websocket;

import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

public abstract class WebSocketListener {
    public void onOpen(WebSocket webSocket, Response<ResponseBody> response) {
    }

    public void onMessage(WebSocket webSocket, String text) {
    }

    public void onMessage(WebSocket webSocket, byte[] bytes) {
    }

    public void onClosing(WebSocket webSocket, int code, String reason) {
    }

    public void onClosed(WebSocket webSocket, int code, String reason) {
    }

    public void onFailure(WebSocket webSocket, Throwable t, Response<ResponseBody> response) {
    }
}
