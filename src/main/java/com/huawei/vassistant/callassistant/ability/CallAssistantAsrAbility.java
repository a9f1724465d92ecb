/*
 * Streams call audio to a cloud ASR websocket and turns its replies into text beans that are
 * posted to the CALL_ASSISTANT bus. init requests a token. On success, CloudRequestImpl creates a
 * fresh session id, opens the socket with auth headers, sends a start body once the socket opens
 * and posts ASR_ABILITY_HAS_INIT. recognize sends binary frames whenever the webSocket field is
 * set. Incoming text passes several filters before it becomes a partial or final result. Server
 * errors and failures of the current socket share one counter that allows three delayed retry
 * events.
 */
package com.huawei.vassistant.callassistant.ability;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayAsr;
import com.huawei.vassistant.ability.auth.CloudAuthCallback;
import com.huawei.vassistant.ability.auth.RequestBodyBean;
import com.huawei.vassistant.ability.auth.util.RequestUtil;
import com.huawei.vassistant.ability.auth.util.WssAuthUtil;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.CallAssistantEvent;
import com.huawei.vassistant.callassistant.bean.CallAssistantTextBean;
import com.huawei.vassistant.callassistant.callmanager.CallStateManager;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.service.util.OkHttpClientUtil;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class CallAssistantAsrAbility implements AbilityInterface {
    /**
     * Copied into every bean as its type; type 1 also makes incoming results interrupt TTS.
     */
    public final int abilityType;
    /**
     * Counts errors for the life of this instance; handleAsrError schedules a retry only while the
     * count is at most 3.
     */
    public AtomicInteger errorCount = new AtomicInteger();
    /**
     * These fields are volatile because OkHttp callback threads write them while other threads
     * call recognize and destroy.
     */
    public volatile WebSocket webSocket;
    /**
     * Starts empty and gets a new UUID on each successful auth; messages whose parsed session
     * differs are dropped.
     */
    public volatile String sessionId = "";
    public volatile int currentSocketId;

    /**
     * 构造函数
     *
     * @param type 送入asr类型
     */
    public CallAssistantAsrAbility(int type) {
        this.abilityType = type;
    }

    @Override
    public void recognize(byte[] audioStream) {
        Optional<WebSocket> webSocketOptional = Optional.ofNullable(webSocket);
        // Audio that arrives before the socket field is set is dropped, with only a log entry.
        if (!webSocketOptional.isPresent()) {
            VaLog.error("CallAssistantAsrAbility", "asrWebSocket is null");
            return;
        }

        webSocketOptional.get()
                .send(ByteString.of(audioStream));
    }

    @Override
    public void init() {
        initWebSocket();
    }

    @Override
    public void destroy() {
        VaLog.d("CallAssistantAsrAbility", "begin destroy");
        try {
            // A null socket means nothing to close. IllegalArgumentException is what OkHttp's
            // close raises for an invalid close code or reason.
            Optional.ofNullable(webSocket)
                    .ifPresent(this::closeSocket);
        } catch (IllegalArgumentException e) {
            VaLog.error("CallAssistantAsrAbility", "webSocket close error");
        }
    }

    public final void handleWssMessage(String data) {
        if (TextUtils.isEmpty(data)) {
            VaLog.error("CallAssistantAsrAbility", "wss message is empty");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            String asrType = jsonObject.optString("asrType");
            // The error type is checked before the session id, so a server error is counted even
            // when it carries another session.
            if (TextUtils.equals(asrType, "error")) {
                VaLog.error("CallAssistantAsrAbility", "asr type is error");
                handleAsrError();
                return;
            }

            String sessionId = WssAuthUtil.parseSessionId(jsonObject);
            // This drops stale replies that belong to an earlier session.
            if (!TextUtils.equals(this.sessionId, sessionId)) {
                VaLog.debug("CallAssistantAsrAbility", "Invalid message from : {}", sessionId);
                return;
            }

            if (TextUtils.isEmpty(asrType)) {
                VaLog.error("CallAssistantAsrAbility", "asrType is empty");
                return;
            }

            if (VoiceSession.isCallAssistantAutoAnswer()) {
                VaLog.i("CallAssistantAsrAbility", "CallAssistantAutoAnswer running ignore asr result");
                return;
            }

            // Results are discarded while the assistant state is 3 or 4.
            if (CallAssistantUtil.getCallAssistantState() == 3
                    || CallAssistantUtil.getCallAssistantState() == 4) {
                return;
            }

            // Results are also dropped while the mic is muted and this type is in the TTS answer
            // state.
            if (CallStateManager.getInstance()
                    .isMicMute()
                    && CallAssistantUtil.isTtsAnswerState(abilityType)) {
                return;
            }

            // For type 1, ongoing speech is cut off before the new result is posted.
            if (abilityType == 1) {
                // 打断TTS
                CallAssistantUtil.interruptSpeak();
            }

            sendAsrResult(jsonObject, asrType, sessionId);
        } catch (JSONException e) {
            VaLog.error("CallAssistantAsrAbility", "handleWssMsg error");
        }
    }

    public final void closeSocket(@NonNull WebSocket socket) {
        VaLog.d("CallAssistantAsrAbility", "start destroy instance: {}", currentSocketId);
        // The end marker is queued ahead of the close frame, and OkHttp sends them in that order;
        // 1000 is the WebSocket normal-closure code.
        socket.send("--end--");
        socket.close(1000, "client close socket");
    }

    public final void handleAsrError() {
        // The first, second and third errors each schedule ASR_ABILITY_ERROR 5000 ms later; from
        // the fourth on, errors are only counted.
        errorCount.getAndAdd(1);
        if (errorCount.get() <= 3) {
            VaBus.postDelayed(PhoneUnitName.CALL_ASSISTANT,
                    new VaMessage(CallAssistantEvent.ASR_ABILITY_ERROR), 5000L);
        }
    }

    public final void sendAsrResult(JSONObject jsonObject, String asrType, String sessionId)
            throws JSONException {
        DisplayAsr displayAsr = WssAuthUtil.parseDisplayAsr(jsonObject);
        if (displayAsr == null) {
            VaLog.error("CallAssistantAsrAbility", "displayAsr error");
            return;
        }

        // String.valueOf turns a null text into "null" rather than throwing.
        String text = String.valueOf(displayAsr.getText());
        CallAssistantTextBean callAssistantTextBean = new CallAssistantTextBean();
        callAssistantTextBean.setText(text);
        callAssistantTextBean.setType(abilityType);
        // A "final" result gets state 2 and a duration of ed minus bg, so bg 1200 and ed 3400 give
        // 2200. Any other type gets state 1 with no duration.
        if ("final".equals(asrType)) {
            VaLog.debug("CallAssistantAsrAbility", "asrResult: {} sessionid: {}", jsonObject, sessionId);
            callAssistantTextBean.setState(2);
            callAssistantTextBean.setDuration(displayAsr.getEd() - displayAsr.getBg());
        } else {
            callAssistantTextBean.setState(1);
        }

        // The same event carries both new and updated results; the state field tells the two
        // apart.
        VaBus.post(PhoneUnitName.CALL_ASSISTANT,
                new VaMessage(CallAssistantEvent.ADD_OR_UPDATE_ASR_RESULT, callAssistantTextBean));
    }

    public final void initWebSocket() {
        try {
            OkHttpClient okHttpClient = OkHttpClientUtil.createClient();
            // Nothing is opened here. The socket only comes from onSuccess, and an auth error is
            // only logged.
            WssAuthUtil.requestToken(new CloudRequestImpl(okHttpClient), false);
        } catch (InstantiationException e) {
            VaLog.error("CallAssistantAsrAbility", "Error instance occurred while init websocket");
        }
    }

    public class CloudRequestImpl implements CloudAuthCallback {
        public OkHttpClient httpClient;

        public CloudRequestImpl(OkHttpClient httpClient) {
            this.httpClient = httpClient;
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            VaLog.error("CallAssistantAsrAbility", "Auth errorCode={} errorMsg:{}",
                    errorCode, AnonymizeUtils.maskEveryOtherChar(errorMsg));
        }

        @Override
        public void onSuccess(int errorCode, JSONObject response) {
            // The id is set before the socket is built, so the headers, the start body and the
            // message filter all use it.
            sessionId = UUID.randomUUID()
                    .toString();
            VaLog.d("CallAssistantAsrAbility", "SessionId: {}", VaLog.anonymize(sessionId));
            // A missing token becomes an empty string in the headers.
            String accessToken = response.optString("accessToken", "");
            String urlTemp = WssAuthUtil.getWssAsrUrl();
            VaLog.debug("CallAssistantAsrAbility", "url {}", urlTemp);
            Request request = new Request.Builder().url(urlTemp)
                    .headers(RequestUtil.createLongAsrHeaders(accessToken, sessionId, true))
                    .build();
            openWebSocket(request);
        }

        private void openWebSocket(Request request) {
            // Inside the listener, hashCode() is the listener's own, so currentSocketId names the
            // listener that was created or opened most recently. onFailure from any older listener
            // is ignored.
            webSocket = httpClient.newWebSocket(request, new WebSocketListener() {
                {
                    // The initializer runs while the listener is being built, before newWebSocket
                    // returns, so failures of the new connection already count.
                    currentSocketId = hashCode();
                }

                @Override
                public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                    super.onOpen(webSocket, response);
                    // Setting the id again on open means a listener that opens after a newer one
                    // was created takes over, and its failures count.
                    currentSocketId = hashCode();
                    RequestBodyBean requestBodyBean = new RequestBodyBean();
                    requestBodyBean.setSessionId(sessionId);
                    requestBodyBean.setExperiencePlan(false);
                    requestBodyBean.setMultiLanguage(true);
                    requestBodyBean.setSoundDistance("near_field");
                    // The start body, carrying the same session id, is the first message on each
                    // connection, ahead of any audio frames.
                    webSocket.send(RequestUtil.createLongAsrBody(requestBodyBean));
                    VaLog.d("CallAssistantAsrAbility", "onOpen, connectSuccess={}",
                            (response.code() == 101)
                                    + " instance: " + currentSocketId);
                    VaMessageBus.postEvent(PhoneUnitName.CALL_ASSISTANT,
                            CallAssistantEvent.ASR_ABILITY_HAS_INIT);
                }

                @Override
                public void onMessage(@NonNull WebSocket webSocket, @NonNull String data) {
                    super.onMessage(webSocket, data);
                    // Messages from any listener reach handleWssMessage; only the session check
                    // filters them.
                    handleWssMessage(data);
                }

                @Override
                public void onFailure(@NonNull WebSocket webSocket,
                                      @NonNull Throwable throwable, Response response) {
                    super.onFailure(webSocket, throwable, response);
                    if (currentSocketId != hashCode()) {
                        VaLog.error("CallAssistantAsrAbility",
                                "Old onFailure from cloud, current instance:{} old:{}", currentSocketId, hashCode());
                        return;
                    }

                    // A failure of the current socket counts like a server error and can trigger
                    // one of the three delayed retries.
                    handleAsrError();
                    VaLog.d("CallAssistantAsrAbility", "onFailure SessionId: {}",
                            VaLog.anonymize(sessionId));
                    Optional.ofNullable(response)
                            .ifPresent(value -> VaLog.error("CallAssistantAsrAbility", "code: {}",
                                    value.code()));
                    Optional.of(throwable)
                            .ifPresent(value -> VaLog.debug("CallAssistantAsrAbility", "throwable: {}",
                                    value));
                }

                @Override
                public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                    super.onClosed(webSocket, code, reason);
                    // A close only logs; it neither counts as an error nor changes any field.
                    VaLog.d("CallAssistantAsrAbility", "onClosed, code={}  current instance:{} old:{}",
                            code, currentSocketId, hashCode());
                }
            });
        }
    }
}
