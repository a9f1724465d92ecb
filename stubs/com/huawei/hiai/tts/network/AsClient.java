// Stand-in for the maker's HiAI TTS SDK AsClient: the client of the voice-clone cloud server. It talks to the
// address the app gives at init ("asUrl", the GRS-routed server address; in the tests and the start command the
// loopback cloud, whose voice-clone part is localserver.SoundCloneStore):
// - a request (doVoiceClone) is a POST of its fields (with its messageName) as JSON to <asUrl>/hivoice/v3/tts,
//   whose response goes to AsClientCallback.onResponse (a request that can't be sent goes to onError);
// - a check session (doVoiceCloneWs: the noise check, the recording check) is opened by a POST of its fields to
//   <asUrl>/hivoice/v3/tts/ws and reported to the WebSocketListener as opened; the PCM sent to it (webSocketSend)
//   is gathered, and "--end--" POSTs it (base64) to the same address; the server's result is the session's one
//   message, after which the session closes. The session is carried over plain HTTP: the loopback cloud has no
//   WebSocket.
package com.huawei.hiai.tts.network;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class AsClient {
    public static final int SERVICE_UNAVAILABLE = -1;

    private static final String PATH = "/hivoice/v3/tts";

    private static final String SESSION_PATH = "/hivoice/v3/tts/ws";

    private static final String END = "--end--";

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final AsClientCallback callback;

    private final OkHttpClient client = new OkHttpClient();

    private final String baseUrl;

    private volatile Session session;

    public AsClient(Context context, AsClientCallback callback, Bundle initParams) {
        this.callback = callback;
        String url = initParams == null ? null : initParams.getString("asUrl");
        baseUrl = url == null ? "" : url.replaceAll("/+$", "");
    }

    public void doVoiceClone(Bundle initParams, Bundle request) {
        String messageName = request == null ? null : request.getString("messageName");
        String utteranceId = request == null ? null : request.getString("utteranceId");
        try {
            Response response = client.newCall(post(PATH, fields(initParams, request))).execute();
            if (callback != null) {
                callback.onResponse(response, messageName, utteranceId);
            }
        } catch (IOException | IllegalArgumentException e) {
            if (callback != null) {
                callback.onError(SERVICE_UNAVAILABLE, e.toString(), messageName, utteranceId);
            }
        }
    }

    public void doVoiceCloneWs(Bundle initParams, Bundle request, WebSocketListener listener) {
        Session opened = new Session(fields(initParams, request), listener);
        session = opened;
        opened.open();
    }

    public boolean webSocketSend(byte[] data) {
        Session current = session;
        return current != null && current.send(ByteString.of(data));
    }

    public boolean webSocketSend(String text) {
        Session current = session;
        return current != null && current.send(text);
    }

    private Request post(String path, JSONObject body) {
        return new Request.Builder().url(baseUrl + path).header("messageName", body.optString("messageName"))
            .post(RequestBody.create(body.toString(), JSON)).build();
    }

    /** The request's own fields and the device fields of the init parameters (no keys). */
    private static JSONObject fields(Bundle initParams, Bundle request) {
        JSONObject body = new JSONObject();
        try {
            for (String key : new String[] {"deviceId", "deviceType", "deviceCategory", "appName", "language"}) {
                if (initParams != null && initParams.get(key) != null) {
                    body.put(key, JSONObject.wrap(initParams.get(key)));
                }
            }
            if (request != null) {
                for (String key : request.keySet()) {
                    body.put(key, JSONObject.wrap(request.get(key)));
                }
            }
        } catch (JSONException e) {
            // a value that JSON can't hold is left out
        }
        return body;
    }

    /** A check session: opened by the server, gathers the PCM sent to it, answers once on "--end--". */
    private final class Session implements WebSocket {
        private final JSONObject fields;

        private final WebSocketListener listener;

        private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

        private Request request;

        private boolean isClosed;

        private Session(JSONObject fields, WebSocketListener listener) {
            this.fields = fields;
            this.listener = listener;
        }

        private void open() {
            try {
                request = post(SESSION_PATH, fields);
                try (Response response = client.newCall(request).execute()) {
                    String answer = body(response);
                    JSONObject opened = new JSONObject(answer);
                    if (opened.optInt("resultCode", SERVICE_UNAVAILABLE) != 0) {
                        listener.onMessage(this, answer);
                        return;
                    }
                    fields.put("sessionId", opened.getString("sessionId"));
                    listener.onOpen(this, response);
                }
            } catch (IOException | JSONException | IllegalArgumentException e) {
                isClosed = true;
                listener.onFailure(this, e, null);
            }
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public long queueSize() {
            return pcm.size();
        }

        @Override
        public synchronized boolean send(String text) {
            if (isClosed) {
                return false;
            }
            if (!END.equals(text)) {
                return true;
            }
            try {
                fields.put("audio", Base64.encodeToString(pcm.toByteArray(), Base64.NO_WRAP));
                try (Response response = client.newCall(post(SESSION_PATH, fields)).execute()) {
                    listener.onMessage(this, body(response));
                }
            } catch (IOException | JSONException e) {
                isClosed = true;
                listener.onFailure(this, e, null);
            }
            return true;
        }

        @Override
        public synchronized boolean send(ByteString bytes) {
            if (isClosed) {
                return false;
            }
            pcm.write(bytes.toByteArray(), 0, bytes.size());
            return true;
        }

        @Override
        public synchronized boolean close(int code, String reason) {
            if (isClosed) {
                return false;
            }
            isClosed = true;
            listener.onClosing(this, code, reason);
            listener.onClosed(this, code, reason);
            return true;
        }

        @Override
        public synchronized void cancel() {
            isClosed = true;
        }

        private String body(Response response) throws IOException {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("voice clone server answered " + response.code());
            }
            return body.string();
        }
    }

    public interface AsClientCallback {
        void onError(int errorCode, String errorMsg, String messageName, String utteranceId);

        void onResponse(Response response, String messageName, String utteranceId);
    }
}
