/*
 * Base for clients of the transcription backend that use OkHttp for plain HTTP and WebSocket
 * traffic. Subclasses supply the log tag, build their own requests, parse HTTP responses and send
 * the first socket frame. This class adds the common headers, the token request, cancellation of
 * pending calls and the socket lifecycle. An HTTP call runs sendHttpRequestAsync, then
 * buildRequest or buildAuthRequest, then enqueue, with the pending call kept in the shared
 * RequestCache so each new request cancels the previous one. A socket session opens with
 * doWssConnectionRequest, is fed by sendData and ends with closeConnection, all sharing
 * mWebSocket.
 */
package com.huawei.vassistant.transcription.common;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.util.AuthUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.service.util.OkHttpClientUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 数据请求，读取包装类
 *
 */
public abstract class OkHttpRequestWrapper<T extends BaseResponseBean> {
    public static final String WSS = "wss://";
    /**
     * Path appended to the https host by getAuthApi to form the token endpoint.
     */
    private static final String AUTH_API = "/auth/v3/generateToken";
    /**
     * When parseAsResponse meets a line equal to this marker, the payload is taken from a fixed
     * line after it.
     */
    private static final String HIVOICE_RESPONSE_HEAD = "--hivoice-boundary";
    private static final String TAG = "OkHttpRequestWrapper";
    private static final String CAPTION_DIALOG_ID = "1";
    private static final String CAPTION_INTERACTION_ID = "1";
    private static final String VALUE_LANGUAGE_CN = "CN";
    /**
     * Standard WebSocket normal-closure status code, sent by closeConnection.
     */
    private static final int CODE_CLIENT_REQUEST_CLOSE = 1000;
    /**
     * Number of lines readData consumes after the marker; the last of them is returned as the
     * payload.
     */
    private static final int HIVOICE_PAYLOAD_INDEX = 5;
    
    /**
     * Written by doWssConnectionRequest and read by sendData and closeConnection, possibly from
     * different threads, hence volatile; null until the first connection attempt.
     */
    protected volatile WebSocket mWebSocket;

    /**
     * The body carries the given session id and both AuthUtils keys, and the PKI certificate only
     * when one is available; otherwise cert stays null and Gson omits it from the JSON.
     */
    private BaseRequestBean createAuthRequestBean(final String sessionId) {
        AuthRequestBean authRequestBean = new AuthRequestBean();
        authRequestBean.setSessionId(sessionId);
        authRequestBean.setAccessKey(AuthUtils.authKeyOne);
        authRequestBean.setSecretKey(AuthUtils.authKeyTwo);
        String pkiCert = AuthUtils.getInstance().getPkiCert();
        if (!TextUtils.isEmpty(pkiCert)) {
            authRequestBean.setCertificate(pkiCert);
        }
        return authRequestBean;
    }

    /**
     * 构造请求头中公共字段
     *
     * @return Builder
     */
    public Headers.Builder getBaseRequestHeader() {

        // Each call returns a fresh builder, so callers can add their own fields without affecting
        // other requests; the device id comes from EmuiService, and the category depends on tablet
        // detection.
        Headers.Builder builder = new Headers.Builder();
        builder.add("sender", "APP");
        Context appContext = AppConfig.getAppContext();
        builder.add("appVersion", PackageUtil.getAppVersionName(appContext, appContext.getPackageName()));
        builder.add("appName", "com.huawei.vassistant");
        builder.add("deviceCategory", IaUtils.isTabletDevice() ? "pad" : "phone");
        builder.add("deviceBrand", SysPropUtil.getBrand());
        builder.add("locate", VALUE_LANGUAGE_CN);
        builder.add("deviceId", VoiceRouter.createService(EmuiService.class).getUdidCompatible());
        builder.add("dialogId", CAPTION_DIALOG_ID);
        builder.add("interactionId", CAPTION_INTERACTION_ID);
        builder.add("x-recommend-flag", "false");
        builder.add("x-ad-recommend-flag", "false");
        return builder;
    }

    /**
     * Serializes the auth bean to JSON and posts it to the token endpoint with the auth headers;
     * the transient token is not part of the body. When serialization yields nothing, the builder
     * is built with no URL, method or headers.
     */
    private Request buildAuthRequest(final BaseRequestBean baseRequestBean) {
        VaLog.d(getTag(), "buildAuthRequest");

        Headers.Builder headersBuilder = getAuthRequestHeader(baseRequestBean.getSessionId());

        Request.Builder requestBuilder = new Request.Builder();
        String json = GsonUtils.toJson(baseRequestBean);
        if (json != null && !json.isEmpty()) {
            RequestBody requestBody = RequestBody.create(
                json, MediaType.parse("application/json; charset=utf-8"));
            requestBuilder.url(getAuthApi()).post(requestBody).headers(headersBuilder.build());
        }
        return requestBuilder.build();
    }

    /**
     * get auth header
     *
     * @param sessionId sessionId
     * @return header
     */
    private Headers.Builder getAuthRequestHeader(final String sessionId) {
        // Extends the shared headers with the token message name, the receiver and the session id.
        Headers.Builder headersBuilder = getBaseRequestHeader();
        headersBuilder.add("messageName", "generateToken");
        headersBuilder.add("receiver", "APA");
        headersBuilder.add("sessionId", sessionId);
        return headersBuilder;
    }

    /**
     * Sends the bytes as one binary frame. Returns false without sending when no socket exists or
     * the array is empty; otherwise returns OkHttp's result, which is false once the socket is
     * closing or closed.
     */
    public boolean sendData(byte[] data) {
        if (mWebSocket == null || data.length <= 0) {
            VaLog.error(getTag(), "send websocket is null");
            return false;
        }
        return mWebSocket.send(ByteString.of(data));
    }

    /**
     * close connection
     *
     * @return result
     */
    public boolean closeConnection() {
        VaLog.d(getTag(), "closeConnection: {}", mWebSocket);
        // A pending HTTP call is cancelled before the socket is touched. The text marker is queued
        // before the close frame, so it goes out first. close throws IllegalArgumentException for
        // an invalid code or an overlong reason, and that is reported as false.
        RequestCache.cancelCall();
        if (mWebSocket != null) {
            try {
                mWebSocket.send("--end--");
                return mWebSocket.close(CODE_CLIENT_REQUEST_CLOSE, "client close socket");
            } catch (IllegalArgumentException ex) {
                VaLog.error(getTag(), "closeConnection exception: " + ex.getMessage());
                return false;
            }
        }
        // Reached when mWebSocket is null, meaning no connection was started yet.
        VaLog.error(getTag(), "closeConnection fail");
        return false;
    }

    /**
     * do Wss request
     *
     * @param requestBean requestBean
     * @param callback callback
     */
    public void doWssConnectionRequest(final BaseRequestBean requestBean,
        final WebSocketResponseCallback<T> callback) {
        VaLog.d(getTag(), "doWssRequest: " + requestBean.getSessionId());
        // The subclass's buildRequest supplies the socket URL and headers. The listener below
        // relays lifecycle events to callback on OkHttp's threads.
        Request request = buildRequest(requestBean);
        try {
            WebSocketListener listener = new WebSocketListener() {
                private void logFailure(final WebSocket webSocket, final Throwable throwable) {
                    VaLog.error(getTag(), webSocket + "onFailure throwable: " + throwable.getMessage() + " cause: "
                        + throwable.getLocalizedMessage());
                }

                @Override
                public void onClosed(@NonNull final WebSocket webSocket, final int code,
                    @NonNull final String reason) {
                    super.onClosed(webSocket, code, reason);
                    // Disconnection is reported only after the close handshake completes;
                    // onClosing adds nothing.
                    callback.onDisconnected();
                }

                @Override
                public void onClosing(@NonNull final WebSocket webSocket, final int code,
                    @NonNull final String reason) {
                    super.onClosing(webSocket, code, reason);
                }

                @Override
                public void onFailure(@NonNull final WebSocket webSocket, @NonNull final Throwable t,
                    @Nullable final Response response) {
                    super.onFailure(webSocket, t, response);
                    // t is declared non-null, so the failure is logged. OkHttp delivers no further
                    // events after onFailure, so callers see onFail instead of onDisconnected.
                    Optional.of(t)
                        .ifPresent(throwable -> logFailure(webSocket, throwable));
                    callback.onFail();
                }

                @Override
                public void onMessage(@NonNull final WebSocket webSocket, @NonNull final String text) {
                    super.onMessage(webSocket, text);
                    // Text frames go to callback.onResult unchanged; binary frames are ignored by
                    // the override below.
                    callback.onResult(text);
                }

                @Override
                public void onMessage(@NonNull final WebSocket webSocket, @NonNull final ByteString bytes) {
                    super.onMessage(webSocket, bytes);
                }

                @Override
                public void onOpen(@NonNull final WebSocket webSocket, @NonNull final Response response) {
                    VaLog.debug(getTag(), "websocket onOpen: {}", webSocket);
                    super.onOpen(webSocket, response);
                    // The subclass's first frame is sent before onConnected, so anything the
                    // callback sends afterwards follows it.
                    doWssFirstRequest();
                    callback.onConnected();
                }
            };

            // Assigned as soon as OkHttp starts connecting, before onOpen. If creating the client
            // throws InstantiationException, nothing is assigned and the callback never gets an
            // event.
            mWebSocket = OkHttpClientUtil.createClient().newWebSocket(request, listener);
        } catch (InstantiationException ex) {
            VaLog.error(getTag(), "doWssRequest exception: " + ex.getMessage());
        }
    }

    /**
     * async send http request
     *
     * @param requestBean requestBean
     * @param callback callback
     * @param isAuth is auth
     */
    public void sendHttpRequestAsync(final BaseRequestBean requestBean,
        final ResponseCallback<T> callback, final boolean isAuth) {
        VaLog.d(getTag(), "sendHttpRequestAsync");
        // RequestCache is static and shared by all subclasses, so starting any request cancels
        // whichever call is still pending.
        RequestCache.cancelCall();
        Request request;
        // For auth, the caller's bean contributes only its session id; the body is rebuilt from a
        // new AuthRequestBean.
        if (isAuth) {
            request = buildAuthRequest(createAuthRequestBean(requestBean.getSessionId()));
        } else {
            request = buildRequest(requestBean);
        }
        // buildRequest may return null; the callback then fails synchronously on the calling
        // thread.
        if (request == null) {
            VaLog.error(getTag(), "invalid request object");
            callback.onFail();
            return;
        }

        // Both paths clear the cached call before reporting. A call cancelled through RequestCache
        // also arrives in onFailure, so it is reported as onFail.
        final Callback okHttpCallback = new Callback() {
            @Override
            public void onFailure(@NonNull final Call call, @NonNull final IOException e) {
                VaLog.error(getTag(), "response onFailure: ");
                RequestCache.removeCall();
                callback.onFail();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                VaLog.d(getTag(), "onResponse");
                RequestCache.removeCall();
                // Parsing and the choice between success and failure belong to the subclass.
                handleHttpResponse(response, callback);
            }
        };
        try {
            VaLog.d(getTag(), "send request");
            // The call is cached before enqueue so that a later cancelCall can reach it even
            // before it starts. If creating the client fails, the callback is never invoked.
            final Call call = OkHttpClientUtil.createClient().newCall(request);
            RequestCache.setCall(call);
            call.enqueue(okHttpCallback);
        } catch (InstantiationException exception) {
            VaLog.error(getTag(), "request exception");
        }
    }

    public String getHost() {
        String host = IaUtils.getTrsAddress2(AppConfig.getAppContext())
            .replace("https://", "");
        VaLog.debug(getTag(), "getHost called: {}", host);
        return host;
    }

    public String getTrs() {
        // Adds the https scheme back, so getTrs() plus AUTH_API forms the token URL.
        return "https://" + getHost();
    }

    private String getAuthApi() {
        return getTrs() + AUTH_API;
    }

    public boolean isNeedDoAuthorization(final BaseRequestBean baseRequest) {
        // Authorization is needed whenever no token has been set; the token defaults to an empty
        // string, not null.
        return baseRequest.getToken().isEmpty();
    }

    public abstract String getTag();

    /**
     * Returns the request for this wrapper's API, or null to make sendHttpRequestAsync fail the
     * callback. doWssConnectionRequest also uses it to open the socket.
     */
    public abstract Request buildRequest(final BaseRequestBean baseRequestBean);

    public abstract void handleHttpResponse(final Response response, final ResponseCallback<T> callback);

    /**
     * Called from onOpen on OkHttp's thread, before callback.onConnected.
     */
    public abstract void doWssFirstRequest();

    /**
     * Reads the body as UTF-8 lines joined without line breaks. If a line equals the marker, the
     * payload is instead the fifth line after it and earlier lines are dropped: lines "a", marker,
     * "1", "2", "3", "4", "{json}" give "{json}". A null body or read error gives an empty string.
     */
    public static String parseAsResponse(Response response) {
        if (response.body() == null) {
            VaLog.error(TAG, "parseHiVoiceResponse fail, body in null");
            return "";
        }

        try (InputStream inputStream = response.body().byteStream();
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            StringBuilder response2Stringbuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (HIVOICE_RESPONSE_HEAD.equals(line)) {
                    return readData(bufferedReader);
                }
                response2Stringbuilder.append(line);
            }
            return response2Stringbuilder.toString();
        } catch (IOException exception) {
            VaLog.error(TAG, "parseAsResponse exception:");
            return "";
        }
    }

    /**
     * Returns the last of five reads. readLine returns null at end of stream, so the result is
     * null when fewer than five lines follow the marker.
     */
    private static String readData(BufferedReader bufferedReader) throws IOException {
        String line = null;
        for (int i = 0; i < HIVOICE_PAYLOAD_INDEX; i++) {
            line = bufferedReader.readLine();
        }
        return line;
    }
}
