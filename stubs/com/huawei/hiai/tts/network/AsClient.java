// Stand-in for the maker's HiAI TTS SDK AsClient: the client of the voice-clone cloud server (HTTP
// requests and a WebSocket). The server is not reachable here: each request reports onError with
// SERVICE_UNAVAILABLE to the callback (a WebSocket request fails its listener), and sends fail.
package com.huawei.hiai.tts.network;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class AsClient {
    public static final int SERVICE_UNAVAILABLE = -1;

    private static final String UNAVAILABLE_MSG = "voice clone server not available";

    private final AsClientCallback callback;

    public AsClient(Context context, AsClientCallback callback, Bundle initParams) {
        this.callback = callback;
    }

    public void doVoiceClone(Bundle initParams, Bundle request) {
        if (callback != null) {
            callback.onError(SERVICE_UNAVAILABLE, UNAVAILABLE_MSG, request == null ? null : request.getString("messageName"),
                request == null ? null : request.getString("utteranceId"));
        }
    }

    public void doVoiceCloneWs(Bundle initParams, Bundle request, WebSocketListener listener) {
        if (listener != null) {
            listener.onFailure(new UnopenedWebSocket(), new IOException(UNAVAILABLE_MSG), null);
        }
    }

    public boolean webSocketSend(byte[] data) {
        return false;
    }

    public boolean webSocketSend(String text) {
        return false;
    }

    /** The socket a failed request reports (okhttp's listener takes none as null): it never opened. */
    private static final class UnopenedWebSocket implements WebSocket {
        @Override
        public Request request() {
            return new Request.Builder().url("wss://localhost/").build();
        }

        @Override
        public long queueSize() {
            return 0L;
        }

        @Override
        public boolean send(String text) {
            return false;
        }

        @Override
        public boolean send(ByteString bytes) {
            return false;
        }

        @Override
        public boolean close(int code, String reason) {
            return false;
        }

        @Override
        public void cancel() {
        }
    }

    public interface AsClientCallback {
        void onError(int errorCode, String errorMsg, String messageName, String utteranceId);

        void onResponse(Response response, String messageName, String utteranceId);
    }
}
