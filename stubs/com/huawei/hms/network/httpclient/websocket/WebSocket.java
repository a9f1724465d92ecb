// Stand-in for the maker's HMS network kit class com.huawei.hms.network.httpclient.websocket.WebSocket:
// a WebSocket on okhttp that reports its events to the kit's listener.
package com.huawei.hms.network.httpclient.websocket;

import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import okio.ByteString;

public class WebSocket {
    private final okhttp3.WebSocket socket;

    public WebSocket(okhttp3.OkHttpClient client, okhttp3.Request request, WebSocketListener listener) {
        socket = client.newWebSocket(request, new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(okhttp3.WebSocket ws, okhttp3.Response response) {
                listener.onOpen(WebSocket.this, wrap(response));
            }

            @Override
            public void onMessage(okhttp3.WebSocket ws, String text) {
                listener.onMessage(WebSocket.this, text);
            }

            @Override
            public void onMessage(okhttp3.WebSocket ws, ByteString bytes) {
                listener.onMessage(WebSocket.this, bytes.toByteArray());
            }

            @Override
            public void onClosing(okhttp3.WebSocket ws, int code, String reason) {
                listener.onClosing(WebSocket.this, code, reason);
            }

            @Override
            public void onClosed(okhttp3.WebSocket ws, int code, String reason) {
                listener.onClosed(WebSocket.this, code, reason);
            }

            @Override
            public void onFailure(okhttp3.WebSocket ws, Throwable t, okhttp3.Response response) {
                listener.onFailure(WebSocket.this, t, response == null ? null : wrap(response));
            }
        });
    }

    private static Response<ResponseBody> wrap(okhttp3.Response response) {
        return new Response<>(response.code(), response.message(), response.request().url().toString(),
            response.headers().toMultimap(), response.body() == null ? null : new ResponseBody(response.body()), null);
    }

    public boolean send(String text) {
        return socket.send(text);
    }

    public boolean send(byte[] bytes) {
        return socket.send(ByteString.of(bytes));
    }

    public boolean close(int code, String reason) {
        return socket.close(code, reason);
    }

    public void cancel() {
        socket.cancel();
    }
}
