/*
 * Sends text to a cloud language-model service over an OkHttp WebSocket and passes the streamed
 * partial and final results, or errors, to an ArticleSheet.ModelCallback. startRecognize stores
 * type, subType and sender in shared fields, cancels any earlier socket, waits up to 5 s for an
 * account uid and access token, then asks WssAuthUtil for a token with a CloudRequestImpl as
 * callback. On auth success CloudRequestImpl builds the handshake headers, opens the socket to
 * wssUrl, sends the JSON recognize body from onOpen, and routes each text frame through
 * handleMessage. stopRecognize sends a stop body over whichever socket is current, so only one
 * request is live per instance.
 */
package com.huawei.vassistant.articlepolish.util;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.ConditionVariable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.vassistant.ability.auth.CloudAuthCallback;
import com.huawei.vassistant.ability.auth.util.WssAuthUtil;
import com.huawei.vassistant.articlepolish.ArticleSheet;
import com.huawei.vassistant.articlepolish.util.report.ArticleInfoUtils;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.phonebase.util.FunctionControlUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.service.util.OkHttpClientUtil;

import java.io.EOFException;
import java.util.Optional;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleWssAbility {
    /**
     * Built once when the class is initialized, so the host that getHost returns at that moment is
     * used for every later connection.
     */
    public static final String wssUrl = "wss://" + getHost() + "/hivoice/v5/voice/ws";
    /**
     * Volatile because connectWebSocket assigns it from the auth callback while startRecognize and
     * stopRecognize read it, possibly on other threads.
     */
    public volatile WebSocket webSocket;
    /**
     * type, subType and sender are set by startRecognize and only read later, when onOpen builds
     * the body and the headers are created.
     */
    public String type;
    public String subType;
    /**
     * Set true by startRecognize and false by stopRecognize; only isRecognizing reads it.
     */
    public boolean recognizing;
    public String sender;
    public static String getWssUrl() {
        return wssUrl;
    }

    public static String getHost() {
        String host = IaUtils.getTrsAddress2(AppConfig.getAppContext()).replace("https://", "");
        VaLog.debug("ArticleWssAbility", "getHost called: {}", host);
        return host;
    }

    /**
     * Gate for waitForAccount: closed before waiting and opened by accountListener once the
     * account is usable.
     */
    public final ConditionVariable accountReady = new ConditionVariable();

    public final HmsAccountListener accountListener = new HmsAccountListener() {
        @Override
        public void onAccountRefresh(@NonNull HmsAccountBean newAccount) {
            // Opens the gate only when both uid and token are present, then unregisters itself so
            // the listener serves a single wait.
            if (hasUidAndAccessToken()) {
                VaLog.d("ArticleWssAbility", "onAccountRefresh uid and at not null");
                accountReady.open();
                VoiceRouter.createService(HmsService.class).unregisterAccountListener(accountListener);
            }
        }
    };

    // Blocks up to TIMEOUT ms until the account has both uid and access token.
    public final boolean waitForAccount() {
        VaLog.d("ArticleWssAbility", "getUidAndAccessToken enter: {}", Thread.currentThread());
        final long TIMEOUT = 5000L;
        // Fast path: no listener is registered when the account is already complete.
        if (hasUidAndAccessToken()) {
            return true;
        }
        VaLog.d("ArticleWssAbility", "waitForGetUidAndAccessToken in {} ms", TIMEOUT);
        VoiceRouter.createService(HmsService.class).registerAccountListener(accountListener);
        // Closing resets any earlier open, so block below waits for a fresh signal instead of
        // returning at once.
        accountReady.close();
        final long startTime = System.currentTimeMillis();
        // block returns on open or after 5000 ms without saying which, so the result is decided by
        // re-checking the account below.
        accountReady.block(TIMEOUT);
        VaLog.d("ArticleWssAbility", "waitForGetUidAndAccessToken end: {} cost {} ms",
                Thread.currentThread(), (System.currentTimeMillis() - startTime));
        return hasUidAndAccessToken();
    }

    public final boolean hasUidAndAccessToken() {
        // TextUtils.isEmpty treats null as empty, so a null uid or token counts as missing.
        return !TextUtils.isEmpty(VoiceRouter.createService(HmsService.class).getAccount().getUid())
                && !TextUtils.isEmpty(VoiceRouter.createService(HmsService.class).getAccount().getAccessToken());
    }

    public final void addHeader(Headers.Builder builder, String key, String value) {
        // Pairs with an empty key or value are skipped instead of added, so unset fields such as a
        // null sender or a missing account token simply do not appear in the headers.
        if (TextUtils.isEmpty(key)) {
            VaLog.i("ArticleWssAbility", "add header key is empty!");
            return;
        }
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            VaLog.i("ArticleWssAbility", "add header key:{} value is empty!", key);
            return;
        }
        builder.add(key, value);
    }

    /**
     * Builds the WebSocket handshake headers; token is the auth token from WssAuthUtil, while uid
     * and account access token are read fresh from HmsService at call time.
     */
    public Headers createLongAsrHeaders(String token, String sessionId) {
        final Headers.Builder builder = new Headers.Builder();
        addHeader(builder, "sender", sender);
        addHeader(builder, "receiver", "DM-WS");
        addHeader(builder, "messageName", "startLLMRecognize");
        addHeader(builder, "deviceId", VoiceRouter.createService(EmuiService.class).getUdidCompatible());
        // Because of the prefix this header is never empty, so it is added even when token is an
        // empty string.
        addHeader(builder, "token", "Bearer " + token);
        addHeader(builder, "sessionId", sessionId);
        addHeader(builder, "interactionId", "1");
        addHeader(builder, "locate", "CN");
        addHeader(builder, "deviceModel", Build.MODEL);
        Context context = AppConfig.getAppContext();
        addHeader(builder, "appVersion", PackageUtil.getVersionName(context, context.getPackageName()));
        addHeader(builder, "appName", "com.huawei.vassistant");
        addHeader(builder, "deviceCategory", IaUtils.isTabletDevice() ? "pad" : "phone");
        addHeader(builder, "isHuaweiUser", String.valueOf(FunctionControlUtil.isWorksInstalled()));
        addHeader(builder, "controlUid", FunctionControlUtil.getControlUid());
        addHeader(builder, "hwUid", VoiceRouter.createService(HmsService.class).getAccount().getUid());
        addHeader(builder, "huaweiAT", VoiceRouter.createService(HmsService.class).getAccount().getAccessToken());
        Headers headers = builder.build();
        // Logs only the header names, keeping token values out of the log.
        VaLog.debug("ArticleWssAbility", "createLongAsrHeaders: {}", headers.names());
        return headers;
    }

    /**
     * 创建请求的 body 体内容
     *
     * @param sessionId 唯一标识
     * @param text 输入文本
     * @return json
     */
    public String createArticleBody(String sessionId ,String text, String type, String subType) {
        // The body has three keys: an empty contexts array, the events array and the session
        // block.
        JSONObject body = new JSONObject();
        try {
            body.put("contexts", new JSONArray());
            body.put("events", createEvents(text, type, subType));
            body.put("session", createSessionInfo(sessionId));
        } catch (JSONException e) {
            VaLog.error("ArticleWssAbility", "createArticleBody error");
        }
        VaLog.debug("ArticleWssAbility", "createArticleBody is {}", body.toString());
        // The outgoing body is saved under "input"; handleMessage saves matching cloud replies
        // under "cloud".
        ArticleInfoUtils.saveInfoAsync("input", body.toString());
        return body.toString();
    }

    /**
     * Same session block as the recognize body, but the first event is LLMStopRecognize with no
     * payload.
     */
    public final String createArticleStopBody(String sessionId) {
        JSONObject body = new JSONObject();
        try {
            body.put("contexts", new JSONArray());
            body.put("events", createStopEvents());
            body.put("session", createSessionInfo(sessionId));
        } catch (JSONException e) {
            VaLog.error("ArticleWssAbility", "createArticleStopBody error");
        }
        VaLog.debug("ArticleWssAbility", "createArticleStopBody is {}", body.toString());
        return body.toString();
    }

    /**
     * 提供 body 中的 session
     *
     * @param sessionId session id
     * @return JSONObject
     * @throws JSONException JSON exception
     */
    public JSONObject createSessionInfo(String sessionId) throws JSONException {
        // sender comes from the last startRecognize call and sessionId from the caller, so both
        // must be set before the body is built.
        JSONObject session = new JSONObject();
        session.put("appId", IaUtils.getUserUuid());
        session.put("deviceId", VoiceRouter.createService(EmuiService.class).getUdidCompatible());
        session.put("isExperiencePlan", false);
        session.put("messageName", "llmRecognize");
        session.put("receiver", "DM-WS");
        session.put("sender", sender);
        session.put("sessionId", sessionId);
        session.put("devF", DeviceUtil.getDevF(AppConfig.getAppContext()));
        return session;
    }

    public JSONArray createEvents(String text, String type, String subType) throws JSONException {
        final JSONArray events = new JSONArray();
        // Order is fixed: the request event first, then device and application info;
        // createStopEvents keeps the same layout.
        events.put(createRecognizeEvent(text, type, subType));
        events.put(createDeviceInfo());
        events.put(createApplicationInfo());
        return events;
    }

    public final JSONArray createStopEvents() throws JSONException {
        final JSONArray events = new JSONArray();
        events.put(createStopRecognizeEvent());
        events.put(createDeviceInfo());
        events.put(createApplicationInfo());
        return events;
    }

    public final JSONObject createStopRecognizeEvent() {
        return convertHeaderPayload("LLMService", "LLMStopRecognize", null);
    }


    public final JSONObject createApplicationInfo() throws JSONException {
        JSONObject payload = new JSONObject();
        Context context = AppConfig.getAppContext();
        payload.put("name", PackageUtil.getApplicationName(context, context.getPackageName()));
        payload.put("packageName", context.getPackageName());
        payload.put("version", PackageUtil.getVersionName(context, context.getPackageName()));
        return convertHeaderPayload("System", "Application", payload);
    }

    public final JSONObject createDeviceInfo() throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("deviceName", "phone");
        payload.put("deviceType", IaUtils.getDeviceTypeName());
        payload.put("osType", "android");
        payload.put("osVersion", Build.VERSION.RELEASE);
        payload.put("romVersion", Build.DISPLAY);
        payload.put("sysVersion", IaUtils.getRomVersionName());
        return convertHeaderPayload("System", "Device", payload);
    }

    /**
     * Wraps a payload as {"header":{"namespace":..,"name":..},"payload":..}; with a null payload
     * only the header is written, e.g. ("LLMService","LLMStopRecognize",null) gives
     * {"header":{"namespace":"LLMService","name":"LLMStopRecognize"}}.
     */
    public final JSONObject convertHeaderPayload(String namespace, String messageName,
                                            @NonNull JSONObject payload) {
        // header
        JSONObject event = new JSONObject();
        JSONObject header = new JSONObject();
        try {
            header.put("namespace", namespace);
            header.put("name", messageName);
            event.put("header", header);
            if (payload != null) {
                event.put("payload", payload);
            }
        } catch (JSONException exception) {
            VaLog.error("ArticleWssAbility", "convertHeaderPayload JSONException");
        }
        return event;
    }

    /**
     * Payload holds inputType, subType and inputData.textInfo, a one-element array with the text;
     * org.json drops a key whose put value is null.
     */
    public final JSONObject createRecognizeEvent(String text, String type, String subType)  throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("inputType", type);
        payload.put("subType", subType);
        JSONObject inputData = new JSONObject();
        JSONArray textInfo = new JSONArray();
        textInfo.put(text);
        inputData.put("textInfo", textInfo);
        payload.put("inputData", inputData);
        return convertHeaderPayload("LLMService", "LLMRecognize", payload);
    }

    /**
     * Expects a JSON frame with errorCode and errorMsg; "0" reads body.type and the first result's
     * outputText, e.g.
     * {"errorCode":"0","errorMsg":"","body":{"type":"partialText","result":[{"outputText":"Hi"}]}}
     * calls onPartialResult(sessionId, "Hi"). Any other code goes to onError with the code parsed
     * as a number; missing keys end in the JSONException branch, which only logs and calls no
     * callback.
     */
    public final void handleMessage(ArticleSheet.ModelCallback callback, String text, String sessionId) {
        VaLog.d("ArticleWssAbility", "handleMessage");
        if (TextUtils.isEmpty(text)) {
            VaLog.error("ArticleWssAbility", "message is empty");
            return;
        }
        String partialText = "";
        String finalText = "";
        try {
            JSONObject msgResult = new JSONObject(text);
            String errorCode = msgResult.getString("errorCode");
            String msg = msgResult.getString("errorMsg");
            if (StringUtils.strEquals(errorCode, "0")) {
                JSONObject body = msgResult.getJSONObject("body");
                String type = body.getString("type");
                JSONArray result = body.getJSONArray("result");
                // An empty result array makes get(0) throw JSONException, handled by the catch
                // below.
                JSONObject textInfo = (JSONObject) result.get(0);

                // Types other than partialText and finalText are ignored without a callback.
                if (StringUtils.strEquals(type, "partialText")) {
                    partialText = textInfo.getString("outputText");
                    callback.onPartialResult(sessionId, partialText);
                } else if (StringUtils.strEquals(type, "finalText")) {
                    finalText = textInfo.getString("outputText");
                    callback.onFinalResult(sessionId, finalText);
                }
            } else {
                VaLog.error("ArticleWssAbility", "handleMessage errorCode:{},msg:{}", errorCode, msg);
                callback.onError(sessionId, NumberUtil.parseInt(errorCode), msg);
            }
        } catch (JSONException e) {
            VaLog.error("ArticleWssAbility", "handleMessage JSONException");
        }
        VaLog.debug("ArticleWssAbility", "text is {}", text);
        VaLog.debug("ArticleWssAbility", "partialText is {}, finalText is {}", partialText, finalText);
        // Only frames that delivered non-empty text are saved, so error and empty replies are not
        // stored.
        if (!TextUtils.isEmpty(partialText) || !TextUtils.isEmpty(finalText)) {
            ArticleInfoUtils.saveInfoAsync("cloud", text);
        }
    }

    public boolean isRecognizing() {
        return recognizing;
    }

    /**
     * Inner, non-static class so that it can assign the outer webSocket and read type, subType and
     * sender when the socket opens rather than when it is constructed.
     */
    public class CloudRequestImpl implements CloudAuthCallback {

        public OkHttpClient client;

        public String text;

        public String sessionId;

        public ArticleSheet.ModelCallback callback;

        public CloudRequestImpl(@NonNull OkHttpClient client , String text, String sessionIdentify, @NonNull ArticleSheet.ModelCallback callback) {
            this.client = client;
            this.text = text;
            this.sessionId = sessionIdentify;
            this.callback = callback;
        }

        public final void connectWebSocket(Request request) {
            VaLog.d("ArticleWssAbility", "connectNewWebSocket");
            // Storing the new socket in the outer field lets stopRecognize and the next
            // startRecognize reach it.
            webSocket = client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                    super.onOpen(webSocket, response);
                    if (webSocket == null || response == null) {
                        VaLog.error("ArticleWssAbility", "onOpen error");
                        return;
                    }
                    // 101 is the HTTP Switching Protocols status; the flag is only logged and the
                    // body is sent either way.
                    boolean connectSuccess = response.code() == 101;
                    VaLog.d("ArticleWssAbility", "onOpen, connectSuccess= {}", connectSuccess);
                    // The first frame on a new connection is the recognize request for this
                    // request's text and sessionId.
                    webSocket.send(createArticleBody(sessionId, text ,type ,subType));
                }

                @Override
                public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                    super.onMessage(webSocket, text);
                    // Every text frame is parsed with this request's callback and sessionId.
                    handleMessage(callback, text, sessionId);
                }

                @Override
                public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                    super.onClosed(webSocket, code, reason);
                    VaLog.d("ArticleWssAbility", "onClosed:{},reason:{}", code, AnonymizeUtils.anonymize(reason));
                }

                @Override
                public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t,
                                      @Nullable Response response) {
                    super.onFailure(webSocket, t, response);
                    // Response and throwable details are logged in full only in debug builds and
                    // anonymized otherwise.
                    Optional.ofNullable(response).ifPresent(responsePars -> {
                        Integer code = responsePars.code();
                        String message = responsePars.message();
                        VaLog.error("ArticleWssAbility", "onFailure code: {}->{}", code,
                                VaLog.isDebug() ? message : AnonymizeUtils.anonymize(message));
                    });
                    Optional.ofNullable(t).ifPresent(throwable -> {
                        Class<? extends Throwable> clz = throwable.getClass();
                        String message = throwable.getMessage();
                        VaLog.error("ArticleWssAbility", "onFailure throwable: {}->{}", clz,
                                VaLog.isDebug() ? message : AnonymizeUtils.anonymize(message));
                    });
                    // Only an exact EOFException, not a subclass, is treated as a normal end and
                    // reported to no one.
                    if (t != null && t.getClass() == EOFException.class) {
                        VaLog.debug("ArticleWssAbility", "socket EOFException, ignore");
                        return;
                    }
                    // Any other socket failure reaches the caller as error -2; auth failures use
                    // -3 and client creation failures -1.
                    callback.onError(sessionId, -2, "onFailure");
                }
            });
        }


        /**
         * 连接请求成功
         *
         * @param code 返回码
         * @param result 鉴权结果
         */
        @Override
        public void onSuccess(int code, JSONObject result) {
            VaLog.d("ArticleWssAbility", "Auth onSuccess:{}", code);
            // A null result stops here with no callback and no connection, so the caller hears
            // nothing.
            if (result == null) {
                return;
            }
            //认证成功返回token，new request

            String authToken = result.optString("accessToken", "");
            VaLog.d("ArticleWssAbility", "CloudRequestImpl onSuccess, sessionId: {}", VaLog.anonymize(sessionId));
            String url = getWssUrl();
            VaLog.debug("ArticleWssAbility", "url {}", url);
            // optString above defaults to "", so a result without accessToken still connects with
            // a bare "Bearer " token header.
            Request request = new Request.Builder().url(url).headers(createLongAsrHeaders(authToken, sessionId)).build();
            connectWebSocket(request);
        }

        /**
         * 连接请求出错
         *
         * @param errorCode 错误码
         * @param errorMsg 错误信息
         */
        @Override
        public void onError(int errorCode, String errorMsg) {
            VaLog.error("ArticleWssAbility", "Auth errorCode= {}.errorMsg:{}", errorCode, AnonymizeUtils.anonymize(errorMsg));
            // The auth error code survives only inside the message text; the numeric code passed
            // on is always -3.
            callback.onError(sessionId, -3, "Auth errorCode=:" + errorCode);
        }
    }

    /**
     * 开始识别
     *
     * @param params 参数
     * @param callback 回调
     */
    public void startRecognize(ContentValues params, ArticleSheet.ModelCallback callback) {
        // A null callback makes the call do nothing, leaving recognizing and the stored fields
        // unchanged.
        if (callback == null) {
            return;
        }
        // Fields are stored before connecting because onOpen and createSessionInfo read them later
        // from this instance.
        recognizing = true;
        type = params.getAsString("type");
        subType = params.getAsString("subType");
        sender = params.getAsString("key_sender");
        String text = params.getAsString("text");
        String sessionId = params.getAsString("key_sessionId");
        // Cancelling drops the earlier connection at once, so its frames do not reach the new
        // callback.
        if (webSocket != null) {
            webSocket.cancel();
        }
        try {
            // The wait result is only logged; the request goes ahead even without an account, and
            // the uid and token headers are then left out. This blocks the calling thread for up
            // to 5 s.
            VaLog.d("ArticleWssAbility", "isGetAccountInfo:{}", waitForAccount());
            OkHttpClient client = OkHttpClientUtil.createClient();
            // WssAuthUtil.requestToken reports back through impl.onSuccess, which connects, or
            // impl.onError, which reports -3.
            CloudRequestImpl impl = new CloudRequestImpl(client, text ,sessionId, callback);
            // 鉴权
            WssAuthUtil.requestToken(impl, true);
        } catch (InstantiationException e) {
            callback.onError(sessionId, -1, "init websocket failed");
            VaLog.error("ArticleWssAbility", "Error instance occurred while init websocket");
        }
    }

    /**
     * 结束识别
     *
     * @param sessionId session id
     * @return 是否成功
     */
    public boolean stopRecognize(String sessionId) {
        // recognizing is cleared even when no socket exists; send returns false from OkHttp when
        // the socket is closed or cancelled, and that result is passed back.
        recognizing = false;
        if (webSocket != null) {
            boolean result = webSocket.send(createArticleStopBody(sessionId));
            VaLog.d("ArticleWssAbility", "stopllm result:{}", result);
            return result;
        }
        return false;
    }
}
