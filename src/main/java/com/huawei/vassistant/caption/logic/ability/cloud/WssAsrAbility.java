/*
 * Streams PCM audio to a cloud recognizer over an OkHttp WebSocket and turns its JSON replies into
 * caption results. init or prepareRecognize requests an access token; on success the auth callback
 * creates a session id and opens the socket. On open, a request body built from the caption params
 * is sent before onInit is reported. Audio then goes out as binary frames, and text frames are
 * filtered by session id and forwarded as partial or final results. destroy swaps in a logging
 * callback before closing, so late events are dropped.
 */
package com.huawei.vassistant.caption.logic.ability.cloud;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayAsr;
import com.huawei.vassistant.ability.auth.CloudAuthCallback;
import com.huawei.vassistant.ability.auth.RequestBodyBean;
import com.huawei.vassistant.ability.auth.util.RequestUtil;
import com.huawei.vassistant.ability.auth.util.WssAuthUtil;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.caption.logic.CaptionParams;
import com.huawei.vassistant.caption.logic.ability.AsrAbilityCallback;
import com.huawei.vassistant.caption.logic.ability.CaptionAsrResultBean;
import com.huawei.vassistant.caption.reortcaption.AiSubtitleReportCachedInfo;
import com.huawei.vassistant.caption.reortcaption.AiSubtitleReportUtils;
import com.huawei.vassistant.caption.thirdparty.AiSubtitleThirdSettingsCachedInfo;
import com.huawei.vassistant.caption.util.CaptionSettingUtil;
import com.huawei.vassistant.caption.util.CaptionUtil;
import com.huawei.vassistant.phonebase.util.HiVoiceAudioManager;
import com.huawei.vassistant.service.util.OkHttpClientUtil;

import java.util.Optional;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WSS识别能力
 */
public class WssAsrAbility implements CloudAsrAbility {
    /**
     * Set in openWebSocket before the connection is open, and cleared only by destroy. Null means
     * no connection attempt is current, which is what prepareRecognize checks.
     */
    public volatile WebSocket webSocket;
    public AsrAbilityCallback callback;
    /**
     * A fresh UUID on each token success. It is sent in the headers and body and compared against
     * the session id of each incoming message.
     */
    public volatile String sessionId = "";
    /**
     * Hash code of the listener whose socket last opened; onFailure uses it to tell stale
     * connections from the current one.
     */
    public volatile int instanceId;
    /**
     * Millisecond timestamp that throttles result-length logging to once per 2000 ms.
     */
    public long lastLogTime = 0;
    /**
     * Last experience-plan mode marker, seeded by buildRequestBody; notifyConfigChange skips a
     * mode equal to it.
     */
    public String lastConfigChange = "";
    public String sourceLang = "zh_CN";
    public CaptionParams param;
    // 请求Body体
    public RequestBodyBean requestBody = new RequestBodyBean();
    /**
     * Interaction id for the request body. The initial body uses 1, and each real config change
     * pre-increments it, so the first change sends 2; destroy resets it to 1.
     */
    public int configVersion = 1;

    /**
     * Installed by closeWebSocket, so results or failures arriving from a closing socket are only
     * logged.
     */
    public AsrAbilityCallback pseudoCallback = new AsrAbilityCallback() {
        @Override
        public void onInit() {
            VaLog.d("WssAsrAbility", "pseudoCallback onInit");
        }

        @Override
        public void onResult(CaptionAsrResultBean captionAsrResultBean) {
            VaLog.d("WssAsrAbility", "pseudoCallback onResult");
        }

        @Override
        public void onPartialResult(CaptionAsrResultBean captionAsrResultBean) {
            VaLog.d("WssAsrAbility", "pseudoCallback onPartialResult");
        }

        @Override
        public void onError(ErrorType errorType, String message) {
            VaLog.i("WssAsrAbility", "pseudoCallback onError");
        }
    };

    /**
     * The close call is guarded so the field and config state are still reset if it throws. The
     * callback stays the pseudo one until init is called again.
     */
    @Override
    public void destroy() {
        VaLog.d("WssAsrAbility", "begin destroy");
        try {
            Optional.ofNullable(webSocket).ifPresent(this::closeWebSocket);
        } catch (IllegalArgumentException e) {
            VaLog.error("WssAsrAbility", "webSocket close error");
        }
        webSocket = null;
        lastConfigChange = "";
        configVersion = 1;
    }

    /**
     * A null params returns before anything is stored, so no callback is set and no connection is
     * requested.
     */
    @Override
    public void init(CaptionParams params, AsrAbilityCallback callback) {
        VaLog.d("WssAsrAbility", "init");
        if (params == null) {
            return;
        }
        this.callback = callback;
        sourceLang = params.getSrcLang();
        VaLog.d("WssAsrAbility", "sourceLang: {}", CaptionUtil.languageToCode(sourceLang));
        this.param = params;
        initWebSocket();
    }

    /**
     * Any mode other than the start marker turns the experience plan off. With no socket, the body
     * is only updated in memory, yet the mode is still recorded, so repeating that mode later
     * sends nothing.
     */
    @Override
    public void notifyConfigChange(String mode) {
        VaLog.d("WssAsrAbility", "change: {} lastConfigChane: {}", mode, lastConfigChange);
        if (TextUtils.equals(lastConfigChange, mode)) {
            return;
        }
        boolean isExperiencePlanOn = TextUtils.equals(mode, "--startExperiencePlan--");
        requestBody.setExperiencePlan(isExperiencePlanOn);
        requestBody.setInteractionId(++configVersion);
        requestBody.setReportSessionId(AiSubtitleReportCachedInfo.getReportSession());
        requestBody.setAiSubtitleCpName(
            AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_APP_NAME", ""));
        Optional.ofNullable(webSocket).ifPresent(this::sendRequestBody);
        lastConfigChange = mode;
    }

    /**
     * Only starts the token request; the connection is opened later from
     * CloudRequestImpl.onSuccess, and auth failure arrives through its onError. callback must
     * already be set, because the failure branch calls it directly.
     */
    public final void initWebSocket() {
        try {
            OkHttpClient okHttpClient = OkHttpClientUtil.createClient();
            WssAuthUtil.requestToken(new CloudRequestImpl(okHttpClient), false);
        } catch (InstantiationException e) {
            callback.onError(AsrAbilityCallback.ErrorType.ENGINE_INIT_FAILED, "init websock failed: ");
            VaLog.error("WssAsrAbility", "Error instance occurred while init websocket");
        }
    }

    /**
     * Reconnects only when no socket exists, for example after destroy. A lang extra then replaces
     * sourceLang, falling back to "zh_CN".
     */
    @Override
    public void prepareRecognize(Intent intent) {
        VaLog.d("WssAsrAbility", "prepareRecognize");
        if (webSocket == null) {
            if (intent != null && intent.hasExtra("lang")) {
                sourceLang = SecureIntentUtil.safeGetStringWithDefault(intent.getExtras(),
                    "lang", "zh_CN");
            }
            initWebSocket();
        }
    }

    /**
     * Sends the end marker, then cancels the socket at once without a close handshake. The field
     * is left set, so prepareRecognize does not reconnect afterwards.
     */
    @Override
    public void cancelRecognize() {
        Optional.ofNullable(webSocket).ifPresent(WssAsrAbility::sendEndAndCancel);
    }

    /**
     * Audio given before the socket is assigned, such as while the token request is pending, is
     * logged and dropped rather than queued.
     */
    @Override
    public void recognize(byte[] audioPcm) {
        Optional<WebSocket> asrWebSocketOp = Optional.ofNullable(webSocket);
        if (asrWebSocketOp.isPresent()) {
            asrWebSocketOp.get().send(ByteString.of(audioPcm));
        } else {
            VaLog.error("WssAsrAbility", "asrWebSocket is null");
        }
    }

    /**
     * Receives the outcome of the token request and holds the OkHttp client used to open the
     * socket.
     */
    public class CloudRequestImpl implements CloudAuthCallback {
        public OkHttpClient okHttpClient;

        public CloudRequestImpl(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
        }

        /**
         * A null body ends here without any callback. A missing accessToken becomes an empty
         * string in the headers.
         */
        @Override
        public void onSuccess(int code, JSONObject jsonObj) {
            if (jsonObj == null) {
                return;
            }

            sessionId = UUID.randomUUID().toString();
            VaLog.d("WssAsrAbility", "SessionId: {}",
                VaLog.mask(WssAsrAbility.this.sessionId));
            MemoryCache.put("captionSessionId", WssAsrAbility.this.sessionId);
            String accessToken = jsonObj.optString("accessToken", "");
            // 获取连接信息
            String url = WssAuthUtil.getWssAsrUrl();
            VaLog.sensitive("WssAsrAbility", "url {}", url);
            Headers headers = RequestUtil.createLongAsrHeaders(
                accessToken, WssAsrAbility.this.sessionId, false);
            Request request = new Request.Builder().url(url).headers(headers).build();
            openWebSocket(request);
        }

        /**
         * The field is assigned at once, before onOpen, so frames sent by recognize are queued by
         * OkHttp until the handshake completes.
         */
        private void openWebSocket(Request request) {
            webSocket = okHttpClient.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    super.onOpen(webSocket, response);
                    if (webSocket == null || response == null) {
                        VaLog.error("WssAsrAbility", "onOpen error");
                        return;
                    }
                    boolean connectSuccess = response.code() == 101;
                    // 以当前监听器区分连接实例
                    instanceId = hashCode();
                    // The unqualified hashCode above is the listener's own, which gives one id per
                    // connection. The JSON request body must be the first frame; onInit then
                    // signals that audio may follow.
                    requestBody = buildRequestBody();
                    webSocket.send(RequestUtil.createLongAsrBody(requestBody));
                    VaLog.d("WssAsrAbility", "onOpen, connectSuccess= {} instance: {}",
                        connectSuccess, WssAsrAbility.this.instanceId);
                    callback.onInit();
                }

                @Override
                public void onMessage(WebSocket webSocket, String message) {
                    super.onMessage(webSocket, message);
                    // Only text frames are handled; binary frames fall to the base listener.
                    if (message == null) {
                        return;
                    }

                    dispatchMessage(message);
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    super.onClosed(webSocket, code, reason);
                    // Logs only; a normal close produces no callback to the caption layer.
                    int instance = hashCode();
                    VaLog.d("WssAsrAbility", "onClosed, code= {} current instance: {} old: {}",
                        code, instanceId, instance);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
                    super.onFailure(webSocket, throwable, response);
                    int oldInstance = hashCode();
                    // Ignored as stale only when both the listener id and the socket differ from
                    // the current ones. Otherwise an error is reported and ENGINE_INIT_FAILED goes
                    // to the callback, which is the pseudo one after destroy.
                    if (instanceId != oldInstance && webSocket != WssAsrAbility.this.webSocket) {
                        VaLog.error("WssAsrAbility", "Old onFailure from cloud current instance: " +
                                "{} old: {}", instanceId, oldInstance);
                        return;
                    }
                    AiSubtitleReportUtils.reportError("1");
                    VaLog.d("WssAsrAbility", "onFailure SessionId: {}",
                        VaLog.mask(WssAsrAbility.this.sessionId));
                    Optional.ofNullable(response).ifPresent(resp -> VaLog.error("WssAsrAbility",
                        "code: {}", resp.code()));
                    Optional.ofNullable(throwable).ifPresent(thr -> VaLog.sensitive("WssAsrAbility",
                        "throwable: {}", thr));
                    callback.onError(AsrAbilityCallback.ErrorType.ENGINE_INIT_FAILED,
                        "onFailure");
                }
            });
        }

        @Override
        public void onError(int code, String message) {
            VaLog.error("WssAsrAbility", "Auth errorCode= {}", code);
            // The token request failed; the auth code is appended to the message, for example
            // "onError:40002".
            Optional.ofNullable(callback).ifPresent(cb -> {
                cb.onError(AsrAbilityCallback.ErrorType.ENGINE_INIT_FAILED,
                    "onError:" + code);
            });
        }
    }

    /**
     * The callback is swapped first, so events still in flight from this socket reach only the
     * logging pseudo callback. Then an end marker is sent and the socket is closed normally with
     * code 1000.
     */
    public final void closeWebSocket(WebSocket webSocket) {
        VaLog.d("WssAsrAbility", "start destroy instance: {}", instanceId);
        callback = pseudoCallback;
        webSocket.send("--end--");
        webSocket.close(1000, "client close socket");
    }

    public static void sendEndAndCancel(WebSocket webSocket){
        webSocket.send("--end--");
        webSocket.cancel();
    }

    /**
     * Order matters: error frames are reported before the session check, so they reach the
     * callback even from another session. Other frames with a mismatched session id or an empty
     * asrType are dropped, and unparseable JSON is logged and dropped.
     */
    public final void dispatchMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            VaLog.error("WssAsrAbility", "message is empty");
            return;
        }
        try {
            JSONObject jsonMessage = new JSONObject(message);
            String asrType = jsonMessage.optString("asrType");
            if (TextUtils.equals(asrType, "error")) {
                VaLog.error("WssAsrAbility", "asr type is error");
                String errorCode = WssAuthUtil.parseErrorCode(jsonMessage);
                // This error code gets its own rate-limit message; every other error frame gets
                // "asrType is error".
                if (TextUtils.equals(errorCode, "507001503")) {
                    // 速率超限
                    callback.onError(AsrAbilityCallback.ErrorType.ENGINE_INIT_FAILED,
                            "Exceed rate limit. Please try again late");
                    return;
                }
                callback.onError(AsrAbilityCallback.ErrorType.ENGINE_INIT_FAILED, "asrType is error");
                return;
            }
            String lastSessionId = WssAuthUtil.parseSessionId(jsonMessage);
            if (!TextUtils.equals(sessionId, lastSessionId)) {
                VaLog.error("WssAsrAbility", "Invalid message from : {}", lastSessionId);
                return;
            }
            if (TextUtils.isEmpty(asrType)) {
                VaLog.error("WssAsrAbility", "asrType is empty");
                return;
            }
            handleAsrResult(jsonMessage, asrType, lastSessionId);
        } catch (JSONException e) {
            VaLog.error("WssAsrAbility", "handleWssMsg error");
        }
    }

    /**
     * Missing display text becomes an empty string. The caption flag in each result is 1 when the
     * caption switch is on, else 0.
     */
    public final void handleAsrResult(JSONObject jsonMessage, String asrType, String lastSessionId)
        throws JSONException {
        DisplayAsr wssDisplayAsr = WssAuthUtil.parseDisplayAsr(jsonMessage);
        String asrResult = (wssDisplayAsr != null) ? wssDisplayAsr.getText() : "";
        // Example: after a log at t=10000 ms, a result at 11500 is not logged and one at 12000 is.
        if (System.currentTimeMillis() - lastLogTime >= 2000) {
            VaLog.d("WssAsrAbility", "getAsrResult normal length {}",
                TextUtils.isEmpty(asrResult) ? 0 : asrResult.length());
            lastLogTime = System.currentTimeMillis();
        }
        String wordsSeg = "";
        // Only asrType "final" yields onResult plus a broadcast carrying the text and word
        // segmentation; every other type is a partial result. onResult runs before parseWordsSeg,
        // so if "asrResult" is absent, the JSONException skips the broadcast after the result was
        // already delivered.
        if ("final".equals(asrType)) {
            CaptionAsrResultBean resultBean = new CaptionAsrResultBean(
                "Transcription", CaptionSettingUtil.isCaptionSwitchOn() ? 1 : 0, asrResult);
            callback.onResult(resultBean);
            wordsSeg = parseWordsSeg(jsonMessage);
            Intent intent = new Intent();
            intent.putExtra("FINAL_ASR_RESULT", asrResult);
            intent.putExtra("WORDS_SEG", wordsSeg);
            CaptionUtil.sendThirdPartyBroadcast(intent, "com.example.vassistant.caption.action.content");
            VaLog.sensitive("WssAsrAbility", "asrResult: {} sessionid: {}", asrResult, lastSessionId);
        } else {
            CaptionAsrResultBean resultBean = new CaptionAsrResultBean(
                "Transcription", CaptionSettingUtil.isCaptionSwitchOn() ? 1 : 0, asrResult);
            callback.onPartialResult(resultBean);
        }
    }

    /**
     * Reads asrResult.directives[0].payload.wordsSeg. Any missing level below asrResult yields an
     * empty string, while a missing asrResult throws.
     */
    public final String parseWordsSeg(JSONObject jsonMessage) throws JSONException {
        String wordsSeg = "";
        JSONObject asrResult = jsonMessage.getJSONObject("asrResult");
        boolean hasDirectives = asrResult.has("directives");
        if (hasDirectives) {
            JSONArray directives = asrResult.getJSONArray("directives");
            if (directives.length() > 0) {
                JSONObject firstDirectives = directives.getJSONObject(0);
                boolean hasPayload = firstDirectives.has("payload");
                if (hasPayload) {
                    JSONObject payload = firstDirectives.getJSONObject("payload");
                    wordsSeg = payload.optString("wordsSeg", "");
                }
            }
        }
        return wordsSeg;
    }

    /**
     * Sends the end marker ahead of the current requestBody, so the body that follows carries the
     * latest config values.
     */
    public final void sendRequestBody(WebSocket webSocket) {
        webSocket.send("--end--");
        webSocket.send(RequestUtil.createLongAsrBody(requestBody));
    }

    /**
     * multiLanguage is true only when sourceLang is "zh_CN" and English-Chinese mix is off:
     * "zh_CN" with mix false gives true, and "en_US" gives false. The experience plan is on only
     * when captions are allowed and no blocked audio is playing. The matching marker is stored in
     * lastConfigChange, so an equal notifyConfigChange is skipped. param must be set by init
     * first.
     */
    public RequestBodyBean buildRequestBody() {
        String soundDistance = param.getCaptionAudioSource().getSoundDistance();
        boolean multiLanguage = false;
        if (TextUtils.equals(sourceLang, "zh_CN") && !param.isEnglishChineseMix()) {
            multiLanguage = true;
        }

        // 构造请求Body体
        RequestBodyBean body = new RequestBodyBean(sessionId, sourceLang,
            soundDistance);
        body.setMultiLanguage(multiLanguage);
        boolean needSettings = CaptionUtil.isCaptionAllowedNow()
            && !CaptionUtil.isAnyBlockedAudioPlaying(
                HiVoiceAudioManager.getInstance().getActivePlaybackConfigurations());
        lastConfigChange = needSettings ? "--startExperiencePlan--" : "--stopExperiencePlan--";
        body.setReportSessionId(AiSubtitleReportCachedInfo.getReportSession());
        body.setExperiencePlan(needSettings);
        body.setInteractionId(configVersion);
        body.setAiSubtitleCpName(
            AiSubtitleThirdSettingsCachedInfo.getCached("THIRD_APP_NAME", ""));
        return body;
    }
}
