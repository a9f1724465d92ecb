/*
 * Keeps one shared secure WebSocket to a cloud recognizer and moves data both ways over it.
 * connect builds headers and a request from a Bundle and opens the socket; text and bytes sent
 * before the socket is established are queued in cachedDataDeque and flushed in order by the
 * listener's onOpen. Incoming text is parsed, given a content-disposition header chosen by its
 * session message name, and handed with the raw JSON to the current callback. connect, the send
 * methods, destroy and the onOpen flush all run under the static LOCK, and listener events from a
 * socket other than the current one are ignored.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ability.WebsocketAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpConfig;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.OkClientMgr;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.websocket.WebSocket;
import com.huawei.hms.network.httpclient.websocket.WebSocketListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * SSL WebSocket
 */
public class WssManager implements WebsocketAbilityInterface {
    private static final String TAG = "WssManager";

    /**
     * connect proceeds only from CLOSED or CLOSING (the state onFailure sets), and sends go
     * straight out only in ESTABLISHEDED; every other state queues them.
     */
    private static final int STATUS_CLOSED = 0;

    private static final int STATUS_CONNECTING = 1;

    private static final int STATUS_CLOSING = 2;

    private static final int STATUS_ESTABLISHEDED = 3;

    /**
     * Guards socketStatus, webSocket and cachedDataDeque together; it is static, but the singleton
     * is its only user here.
     */
    public static final Object LOCK = new Object();

    /**
     * Volatile because onClosed and onFailure write it outside LOCK on the listener's thread.
     */
    public volatile int socketStatus = STATUS_CLOSED;

    /**
     * Each listener callback compares identity with this field, so events from a replaced or
     * destroyed socket are dropped.
     */
    public volatile WebSocket webSocket;

    /**
     * Hash code of the socket that last opened, or 0 after destroy; used only in log lines.
     */
    public volatile int instanceId;

    public WebSocketListener listener;

    public HttpClient httpClient;

    /**
     * FIFO of outgoing data waiting for the connection; connect and destroy both empty it.
     */
    public LinkedBlockingDeque<CachedData> cachedDataDeque = new LinkedBlockingDeque<>();

    /**
     * Placeholder that only logs until connect gets a non-null callback; a later connect with null
     * keeps the previous callback.
     */
    public volatile WssRspCallBack callback = new WssRspCallBack() {
        @Override
        public void onResult(Map<String, String> form, String asrResultJson) {
            KitLog.info(TAG, "default callback. pesudo onResult");
        }

        @Override
        public void onError(Throwable t, Response<ResponseBody> response) {
            KitLog.info(TAG, "default callback. pesudo onError");
        }

        @Override
        public void onInit() {
            KitLog.info(TAG, "default callback. pesudo onInit");
        }

    };

    /**
     * Set just before each open; onOpen logs the connect cost from it and onFailure logs how long
     * the socket lived.
     */
    public long connectStartTime;

    /**
     * Tags cached entries, though dispatchCachedData chooses the send path by the data's runtime
     * type.
     */
    public enum DataType {
        BYTE, TEXT
    }

    /**
     * Holder idiom: the singleton is built on the first getInstance call.
     */
    private static class InstanceHolder {
        public static final WssManager INSTANCE = new WssManager();

        public static WssManager getInstance() {
            return INSTANCE;
        }
    }

    private WssManager() {
        listener = new SocketListener();
        // Derives a client from the shared one with its own write, read and connect timeouts and a
        // ping interval to keep the idle socket alive.
        httpClient = OkClientMgr.getInstance().getOkHttpClient()
                .newBuilder()
                .writeTimeout(60000)
                .readTimeout(60000)
                .connectTimeout(10000)
                .pingInterval(20000)
                .build();
    }

    /**
     * Empty or null text is dropped; otherwise the parsed bean only selects the header, and the
     * callback gets the unmodified JSON.
     */
    private void handleWssMsg(String json) {
        KitLog.debug(TAG, "handleWssMsg text = {}", json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        VoiceKitMessage bean = GsonUtils.toBean(json, VoiceKitMessage.class);
        Map contentHeader = buildFormHeaders(bean);
        callback.onResult(contentHeader, json);
    }

    /**
     * The header names the form part. For example, a session messageName of "dialogResult" gives
     * name="dm". A null bean or a missing session falls back to "" and so to name="json".
     */
    private Map buildFormHeaders(VoiceKitMessage bean) {
        Map headers = new HashMap(4);
        String messageName = Optional.ofNullable(bean)
                .map(VoiceKitMessage::getSession)
                .map(Session::getMessageName)
                .orElse("");
        switch (messageName) {
            case "startRecognize":
                headers.put("content-disposition", "form-data; name=\"asr\"");
                break;
            case "dialogResult":
                headers.put("content-disposition", "form-data; name=\"dm\"");
                break;
            default:
                headers.put("content-disposition", "form-data; name=\"json\"");
        }

        return headers;
    }

    /**
     * establish wss connect with the cloud
     *
     * @param params  - the connect params
     * @param clientCallback recevier of the info returned by cloud
     */
    public void connect(Bundle params, WssRspCallBack clientCallback) {
        // The whole setup runs under LOCK, so sends made meanwhile wait and then see CONNECTING
        // and queue rather than racing the deque clear.
        synchronized (LOCK) {
            // A repeated connect while opening or open returns early and does not replace the
            // callback.
            if (socketStatus == STATUS_ESTABLISHEDED || socketStatus == STATUS_CONNECTING) {
                KitLog.info(TAG, "connect skip for socketStatus is "
                        + (socketStatus == STATUS_ESTABLISHEDED ? "STATUS_ESTABLISHEDED" : "STATUS_CONNECTING"));
                return;
            }
            socketStatus = STATUS_CONNECTING;
            // A null callback keeps whichever one is already set.
            Optional.ofNullable(clientCallback).ifPresent(this::setCallback);
            HttpConfig httpConfig = new HttpConfig();
            // params must be non-null; the URL and token are read from the keys "recognizeUrl" and
            // "accessToken".
            httpConfig.setConnectAddress(params.getString("recognizeUrl"));
            httpConfig.setAccessToken(params.getString("accessToken"));
            Map headers = buildHeaders(httpConfig, params);
            Request request = buildRequest(headers, httpConfig);
            KitLog.debug(TAG, "print websocket Request.headers: {}", request.getHeaders());
            KitLog.info(TAG, "clear socketCachedDataDeque size = " + cachedDataDeque.size());
            // Anything queued before this connect, for example while CLOSING after a failure, is
            // discarded; only data sent from here on is flushed by onOpen.
            cachedDataDeque.clear();
            // webSocket is assigned while LOCK is held, so the locked identity check in onOpen
            // sees the new socket.
            openWebSocket(request);
        }
    }

    public static WssManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private void setCallback(WssRspCallBack cb) {
        this.callback = cb;
    }

    /**
     * Send text data; cached until the connection is established
     *
     * @param data - the String will be sent to cloud
     */
    public void sendString(String data) {
        // Null or empty strings are neither sent nor cached.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        synchronized (LOCK) {
            // Queued in call order; onOpen replays them once the status becomes ESTABLISHEDED.
            if (socketStatus != STATUS_ESTABLISHEDED) {
                KitLog.debug(TAG, "socketStatus != STATUS_ESTABLISHEDED, cached text = {}", data);
                cachedDataDeque.offer(new CachedData(DataType.TEXT, data));
            } else {
                // With no socket this counts as not sent. The result is only logged, so unsent
                // data is not retried.
                boolean isSent = Optional.ofNullable(webSocket)
                        .map(obj -> obj.send(data))
                        .orElse(false);
                KitLog.debug(TAG, "sendStringData text = {}, successfully sent = {}", data, isSent);
            }
        }
    }

    /**
     * Send byte data; cached until the connection is established
     *
     * @param data - the bytes will be sent to cloud
     */
    public void sendBytes(byte[] data) {
        // Null or empty arrays are neither sent nor cached.
        if (data == null || data.length == 0) {
            return;
        }
        synchronized (LOCK) {
            if (socketStatus != STATUS_ESTABLISHEDED) {
                KitLog.debug(TAG, "socketStatus != STATUS_ESTABLISHEDED, cached data.len = {}", data.length);
                cachedDataDeque.offer(new CachedData(DataType.BYTE, data));
            } else {
                boolean isSent = Optional.ofNullable(webSocket)
                        .map(obj -> obj.send(data))
                        .orElse(false);
                KitLog.debug(TAG, "sendByteData data.len = {}, successfully sent = {}", data.length, isSent);
            }
        }
    }

    /**
     * destroy wss connect
     */
    @Override
    public void destroy() {
        // closeSocket calls sendString while LOCK is already held, which works because Java
        // monitors are reentrant.
        synchronized (LOCK) {
            KitLog.info(TAG, "begin socket destroy");
            try {
                Optional.ofNullable(webSocket)
                        .ifPresent(this::closeSocket);
            } catch (IllegalArgumentException ex) {
                KitLog.error(TAG, "webSocket close error");
            }
            // Clearing the reference makes the listener ignore the later onClosing and onClosed
            // for this socket, so the status is reset here directly.
            webSocket = null;
            socketStatus = STATUS_CLOSED;
            instanceId = 0;
            cachedDataDeque.clear();
        }

    }

    /**
     * Sends the "--end--" marker, then closes with code 1000 (normal closure). If the socket is
     * not yet established the marker is only queued, and destroy then clears the queue.
     */
    private void closeSocket(WebSocket obj) {
        KitLog.info(TAG, "start destroy instance: " + instanceId);
        sendString("--end--");
        obj.close(1000, "client close socket");
    }

    /**
     * build http headers
     *
     * @param httpConfig - the configuration of http
     * @param params - the connect params
     * @return the headers of http
     */
    private Map<String, String> buildHeaders(HttpConfig httpConfig, Bundle params) {
        // Each connect gets headers for the "fullDuplexRecognize" event with a fresh UUID.
        return httpConfig.getRequestHeaders("fullDuplexRecognize", UuidUtils.getUuid(), params);
    }

    /**
     * builds a request
     *
     * @param headers    - headers of the request
     * @param httpConfig - the configuration of http
     * @return request
     */
    private Request buildRequest(Map<String, String> headers, HttpConfig httpConfig) {
        // Null headers or a null config are skipped; if getEventsUrl yields null, no URL is set on
        // the builder.
        Request.Builder builder = httpClient.newRequest();
        Optional.ofNullable(headers)
                .ifPresent(map -> map.forEach(builder::addHeader));

        Optional.ofNullable(httpConfig)
                .map(config -> config.getEventsUrl("fullDuplexRecognize"))
                .ifPresent(address -> {
                    KitLog.debug(TAG, "connect url : " + address);
                    builder.url(address);
                });
        return builder.build();
    }

    /**
     * Only starts the handshake; the status stays CONNECTING until onOpen confirms this same
     * socket.
     */
    private void openWebSocket(Request request) {
        connectStartTime = System.currentTimeMillis();
        webSocket = httpClient.newWebSocket(request, listener);
        KitLog.info(TAG, "request, connect new websocket has sent.");
    }


    /**
     * Routes socket events back into the singleton; each callback first checks that its socket is
     * the current webSocket.
     */
    private class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket websocket, Response<ResponseBody> response) {
            super.onOpen(websocket, response);
            // Without both arguments the socket is never marked established and sends keep
            // queuing.
            if (websocket == null || response == null) {
                KitLog.error(TAG, "onOpen error");
                return;
            }
            if (websocket != webSocket) {
                KitLog.error(TAG, "onOpen skip; webSocket not equal");
                return;
            }
            // A 101 Switching Protocols code is logged as success, but any code reaching this
            // point still proceeds to ESTABLISHEDED.
            int code = response.getCode();
            Optional.ofNullable(response).ifPresent(obj -> {
                ResponseBody responseBody = obj.getBody();
                KitLog.debug(TAG, "onOpen, response code = {} ,body = {}", code, responseBody);
            });
            instanceId = Optional.ofNullable(websocket)
                    .map(WebSocket::hashCode)
                    .orElse(-1);
            KitLog.info(TAG, "onOpen, connectSuccess: " + (code == 101) + " ,instance: " + instanceId
                    + ", cost time： " + (System.currentTimeMillis() - connectStartTime));
            // onInit runs before the flush and outside LOCK, so the client is told the socket is
            // open before queued data goes out.
            callback.onInit();
            // flush data cached while the connection was not yet established
            synchronized (getLock()) {
                // Checked again under LOCK because destroy or a new connect may have replaced
                // webSocket since the first check.
                if (websocket != webSocket) {
                    KitLog.error(TAG, "onOpen skip; webSocket not equal");
                    return;
                }
                // Set before flushing so the sendString and sendBytes calls in dispatchCachedData
                // take the direct path and do not re-queue. For example, queued text A, bytes B
                // and text C go out as A, B, C.
                socketStatus = STATUS_ESTABLISHEDED;
                while (!getCachedDataDeque().isEmpty()) {
                    Optional.ofNullable(getCachedDataDeque().poll())
                            .ifPresent(obj -> dispatchCachedData(obj));
                }
            }
        }

        /**
         * Chooses the send method by the entry's runtime type; any other type is logged and
         * dropped.
         */
        private void dispatchCachedData(CachedData obj) {
            if (obj.getData() instanceof String) {
                sendString((String) obj.getData());
            } else if (obj.getData() instanceof byte[]) {
                sendBytes((byte[]) obj.getData());
            } else {
                KitLog.error(TAG, "onOpen,dataType invalid");
            }
        }


        /**
         * Only text frames reach handleWssMsg and the callback.
         */
        @Override
        public void onMessage(WebSocket object, String text) {
            super.onMessage(object, text);
            if (object != webSocket) {
                KitLog.error(TAG, "onMessage skip; webSocket not equal");
                return;
            }
            onWssMessage(text);
        }


        /**
         * Binary frames from the server are only logged.
         */
        @Override
        public void onMessage(WebSocket object, byte[] bytes) {
            super.onMessage(object, bytes);
            if (object != webSocket) {
                KitLog.error(TAG, "onMessage skip, webSocket not equal");
                return;
            }
            KitLog.debug(TAG, "onMessage bytes, size =" + bytes.length + " ,instance: " + instanceId);

        }

        /**
         * Only logs; the status changes in onClosed or onFailure.
         */
        @Override
        public void onClosing(WebSocket object, int code, String reason) {
            super.onClosing(object, code, reason);
            if (object != webSocket) {
                KitLog.error(TAG, "onClosing skip, webSocket not equal");
                return;
            }
            KitLog.info(TAG, "onClosing, code:" + code + " ,reason:" + reason + " ,current instance: " + instanceId
                    + " old: " + Optional.ofNullable(object).map(WebSocket::hashCode).orElse(-1));
        }

        /**
         * Marks the socket CLOSED outside LOCK, which lets the next connect proceed.
         */
        @Override
        public void onClosed(WebSocket v, int code, String reason) {
            super.onClosed(v, code, reason);
            if (v != webSocket) {
                KitLog.error(TAG, "onClosed skip; webSocket not equal");
                return;
            }
            KitLog.info(TAG, "onClosed, code:" + code + " ,reason:" + reason + " ,current instance: " + instanceId
                    + " ,old: " + Optional.ofNullable(v).map(WebSocket::hashCode).orElse(-1));
            socketStatus = STATUS_CLOSED;
        }

        /**
         * Sets CLOSING, from which connect may reconnect. The queue is left intact here and is
         * cleared by that connect.
         */
        @Override
        public void onFailure(WebSocket v, Throwable t, Response<ResponseBody> response) {
            super.onFailure(v, t, response);
            if (v != webSocket) {
                KitLog.error(TAG, "onFailure skip; webSocket not equal");
                return;
            }
            socketStatus = STATUS_CLOSING;
            Optional.ofNullable(response).ifPresent(obj -> {
                KitLog.debug(TAG, "onFailure, response code = {} ,body = {} ,throwable = {}",
                        obj.getCode(),
                        obj.getBody(),
                        Optional.ofNullable(t).orElse(null));
            });
            KitLog.error(TAG, "onFailure current instance: "
                    + instanceId + ", old: " + Optional.ofNullable(v).map(WebSocket::hashCode).orElse(-1) +
                    ", websocket maintained time： " + (System.currentTimeMillis() - connectStartTime));

            // The response may be null; it is passed through as received.
            callback.onError(t, response);
        }
    }

    private static Object getLock() {
        return LOCK;
    }

    /**
     * Returns the live deque, not a copy.
     */
    private LinkedBlockingDeque<CachedData> getCachedDataDeque() {
        return cachedDataDeque;
    }

    private void onWssMessage(String text) {
        handleWssMsg(text);
    }
}
