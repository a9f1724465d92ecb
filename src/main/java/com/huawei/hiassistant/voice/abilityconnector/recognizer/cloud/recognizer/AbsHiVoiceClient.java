/*
 * Sends speech, text, event and wakeup-word requests to a cloud recognizer over HTTP posts and
 * websocket connections, and turns the replies and transport errors into callbacks on a
 * HiVoiceRecognizerListener. init and switchRealMachineTestMode run startAuth, which stores the
 * AuthRequest and fetches an access token. appendAuthRequest then stamps the connect address and
 * the serialized auth request onto every outgoing bundle. HTTP replies pass through
 * ResponseHttpCallback into parseBoundary, which picks the user-event, wakeup, partial or
 * final-result callback by event name and error code. A main-looper MessageHandler drives a single
 * re-send of the streamed audio, DmTimeoutCheck limits the wait for dialogue results, and
 * clientLock guards the bundle, factory and auth state that caller threads, network callbacks and
 * the handler share.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.recognizer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.msg.AssistantStateMsg;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.report.fault.InteractionFaultReporter;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.StringUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.DmTimeoutCheck;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.CloudRecognizeResult;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.HiVoiceRecognizerListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpReqSender;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpResponse;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpResponseException;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.HttpRspCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.StreamReadException;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.StreamRequestBodyProvider;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at.AccessTokenListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at.AccessTokenManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.RequestCall;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody2;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl.ResponseListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl.SdkFactoryImpl;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl.WakeupUploader;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.AudioInput;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.SdkFactory;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket.WssRspCallBack;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket.WssSocketException;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Optional;

import javax.net.ssl.SSLException;

import org.apache.commons.fileupload.MultipartStream;
import org.json.JSONObject;

/**
 * Base for concrete clients, which supply session lookup, text sending, speech-end handling and
 * the websocket callback through the abstract methods.
 */
public abstract class AbsHiVoiceClient implements HiVoiceClientInterface {
    private static final String TAG = "AbsHiVoiceClient";

    /**
     * Handled by MessageHandler, which calls retrySend with the Session carried in msg.obj.
     * sendRetryMessage posts it with a delay of dmWaitTimeout.
     */
    protected static final int MESSAGE_RETRY_SEND = 1002;

    /**
     * Sent when a final result or an error result arrives. On the handler thread it drops any
     * pending retry and cancels the dialogue timeout check.
     */
    protected static final int MESSAGE_REMOVE_RETRY = 1007;

    /**
     * Boolean flag kept inside voiceRequestBundle. Once retrySend has re-sent the stream it is
     * true, so the next firing gives up instead of sending again.
     */
    private static final String KEY_REQUEST_RETRY = "KIT_KEY_REQUEST_RETRY";
    /**
     * Guards voiceRequestBundle, sdkFactory and authRequest. Java monitors are reentrant, so
     * helpers such as cleanBackupData that lock it again can be called while it is held.
     */
    protected final Object clientLock = new Object();

    protected SdkFactory sdkFactory;

    protected HttpReqSender httpReqSender;

    protected HiVoiceRecognizerListener hiVoiceRecognizerListener;

    protected MessageHandler handler;

    /**
     * Milliseconds read in init from "cloudBusinessRespTimeout", 4000 by default. The same value
     * is the delay before retrySend fires, and it appears doubled in the second-stage timeout
     * logs.
     */
    protected int dmWaitTimeout;

    /**
     * Set first thing in destroy and read without the lock by network callbacks and stream
     * providers, so that work finishing after destroy returns early.
     */
    protected volatile boolean isReleased;

    /**
     * Set to true when recognition is cancelled or a speech or text post fails, and set back to
     * false when a websocket audio session starts.
     */
    protected volatile boolean isSpeechEnd = false;

    protected final DmTimeoutCheck dmTimeoutCheck = new DmTimeoutCheck();

    /**
     * The bundle of the current streamed voice request, set by sendWssStreamRequestBodyEvent.
     * Cancel, cloud close, failed posts and destroy set it to null. The provider in
     * sendStreamEventRequest compares its identity, so a retry stream is dropped once this bundle
     * has been replaced or cleared.
     */
    protected Bundle voiceRequestBundle;

    private Context context;

    /**
     * Built from the ids in the bundle by refreshLatestSession. isCurrentSession compares against
     * it to ignore replies for other sessions, and callErrorListener attaches it to errors. It is
     * null after cancelRecognize.
     */
    private Session latestSession;

    /**
     * The auth body most recently parsed by startAuth. The token callbacks compare against it to
     * drop results from auth attempts that a newer one has replaced.
     */
    private AuthRequest authRequest;

    /**
     * Cloud endpoint taken from the constructor, and replaced in startAuth when the bundle carries
     * a "recognizeUrl".
     */
    private String connectAddress;

    /**
     * One fault record shared by every failure path here. Fields are set on it step by step, and
     * then the reporter is asked to send it.
     */
    private final InteractionFaultReporter.InteractionFaultRecord interactionFaultRecord =
        InteractionFaultReporter.getInstance().getFaultRecord();

    /**
     * Request call of the last HTTP response. getResult reads the protocol of the finished request
     * from it.
     */
    private RequestCall requestCall;

    /**
     * With an empty address it reports -10002 and returns before it creates the factory, the
     * sender and the handler, so those fields stay null.
     */
    public AbsHiVoiceClient(Context context, HiVoiceRecognizerListener listener, String connectAddress) {
        this.context = context;
        this.hiVoiceRecognizerListener = listener;
        if (TextUtils.isEmpty(connectAddress)) {
            KitLog.error(TAG, "no connect address");
            callErrorListener(-10002, "input error");
            return;
        }
        this.connectAddress = connectAddress;
        this.sdkFactory = new SdkFactoryImpl();
        this.httpReqSender = new HttpReqSender();
        this.isReleased = false;
        // The handler is bound to the main looper, so retry and remove-retry messages are handled
        // on the main thread whatever thread posts them.
        this.handler = new MessageHandler(Looper.getMainLooper());
    }

    @Override
    public abstract Session findRecognizeSession(Session session);

    public abstract void doTextRecEventSend(Bundle bundle, Session session, boolean isTextMode, boolean isClearSession);

    /**
     * Shared by every HTTP post made here. onFailed separates update-event and wakeup failures,
     * which get their own callbacks, from recognition failures, which become an error code plus an
     * audio cleanup.
     */
    protected final ResponseListener postRequestListener = new ResponseListener() {
        @Override
        public void onSucceed(int statusCode, String event) {
            KitLog.debug("AbsHiVoiceClient", "postRequestListener onSucceed, event={}", event);
        }

        @Override
        public void onFailed(int statusCode, String description, String event) {
            KitLog.error(TAG, "postRequestListener onFailed " + event);
            // The fault is recorded and reported before any listener callback, whatever the event.
            interactionFaultRecord.setRecognizeMode(ModuleInstanceFactory.Ability.recognize().getAbilityType())
                .setRecognizeRetCode(statusCode).setErrorCode(statusCode)
                .setDescription("onFailed " + description);
            InteractionFaultReporter.getInstance().reportFault();
            // A failed update event is reported through onUserEventUpdateResult with -1 and a null
            // result, not through onError.
            if ("updateEvent".equals(event)) {
                KitLog.error(TAG, "process error");
                Optional.ofNullable(hiVoiceRecognizerListener)
                    .ifPresent(listener -> notifyUpdateEventFailed(listener));
            } else if ("wakeupWords".equals(event)) {
                KitLog.error(TAG, "EVENT_WAKEUP_WORDS error");
                Optional.ofNullable(hiVoiceRecognizerListener)
                    .ifPresent(listener -> notifyWakeupFailed(statusCode, listener));
            } else {
                // Codes are narrowed to a small set. For example 802000 is reported as 801999,
                // while 801009, 20002 and 1011 pass through unchanged. Any other code, such as
                // 500, becomes 802001.
                if (statusCode == 802000 || statusCode == 801999) {
                    callErrorListener(801999, description);
                } else if (statusCode == 801009) {
                    callErrorListener(801009, description);
                } else if (statusCode == 20002) {
                    callErrorListener(20002, description);
                } else if (statusCode == 1011) {
                    callErrorListener(1011, description);
                } else {
                    callErrorListener(802001, description);
                }
                // After a network-unavailable or timeout failure, handlePostResponse still clears
                // the backup audio for speech and text events. It leaves voiceRequestBundle and
                // the audio input running, though, so recording can go on.
                if (statusCode == 20002
                    || statusCode == 801009) {
                    KitLog.warn(TAG, "network error, cache audio data, no need stopRecorde");
                    handlePostResponse(event, true);
                } else {
                    handlePostResponse(event, false);
                }
            }
        }
    };

    /**
     * Adapts the HttpRspCallback events to one ResponseListener. Transport exceptions are sorted
     * in handleOnError, and each parsed reply part goes on to parseBoundary.
     */
    public class ResponseHttpCallback extends HttpRspCallback {
        ResponseListener listener;

        public ResponseHttpCallback(ResponseListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(Submit submit, Exception e, int reqId, String event, Bundle initData) {
            AbsHiVoiceClient.this.handleOnError(listener, e, event);
        }

        @Override
        public void onResponse(HttpResponse response, int reqId, String event, Bundle initData) {
            if (response == null) {
                return;
            }
            // Stored before super.onResponse runs, so getResult can read the protocol of this
            // request while the reply is parsed.
            AbsHiVoiceClient.this.requestCall = response.getRequestCall();
            super.onResponse(response, reqId, event, initData);
            // After destroy, or with no listener, the reply still updates requestCall but causes
            // no callbacks.
            if (listener == null || isReleased) {
                return;
            }
            // A 502 closes the cloud stream: backup audio and retries are cleared and recording
            // stops, and no error reaches the listener from this path.
            if (response.get().getCode() == 502) {
                AbsHiVoiceClient.this.cloudClose();
                return;
            }
            // For a failed status, the HTTP code is put on the fault record and passed to
            // onFailed. For postRequestListener that code then goes through the mapping above.
            if (response.get().isSuccessful()) {
                listener.onSucceed(response.get().getCode(), event);
            } else {
                AbsHiVoiceClient.this.interactionFaultRecord
                    .setRecognizeMode(ModuleInstanceFactory.Ability.recognize().getAbilityType())
                    .setStatusCode(response.get().getCode());
                listener.onFailed(response.get().getCode(),
                    "server response error code:" + response.get().getCode(), event);
            }
        }

        @Override
        public void onParseBegin(HttpResponse response, Bundle initData) {
            if (isReleased) {
                return;
            }
            // A 502 seen when parsing starts triggers the same cloud close as in onResponse.
            if (response.get().getCode() == 502) {
                cloudClose();
            }
        }

        @Override
        public void onParseData(Map headers, JSONObject responseBody, String event, Bundle initData) {
            KitLog.debug("AbsHiVoiceClient", "cmd onResponseBody");
            if (responseBody == null) {
                KitLog.error(TAG, "responseBody is null");
                return;
            }
            // optInt yields 0 when the key is missing or not numeric. Only the overload code
            // 507001503 is handled here, and that part is not parsed further.
            int tmpErrorCode = responseBody.optInt("errorCode");
            if (tmpErrorCode == 507001503) {
                AbsHiVoiceClient.this.callErrorListener(507001503, "asrOverload");
                return;
            }
            AbsHiVoiceClient.this.parseBoundary(headers, responseBody, event, initData);
        }

        @Override
        public void onParseFailed(HttpResponse response, String event, Bundle initData) {
            KitLog.warn(TAG, "onParseFailed");
            if (response == null) {
                KitLog.error(TAG, "response is null");
                return;
            }
            // A wakeup-word reply that fails to parse is only logged, so the wakeup listener gets
            // no result from this path.
            if ("wakeupWords".equals(event)) {
                KitLog.warn(TAG, "parse wakeupWord error");
            } else {
                // Failed HTTP status: 503 is reported as rate limiting, and any other code becomes
                // -10000 with the code appended to the description. A successful status whose body
                // could not be parsed becomes 801999.
                if (!response.get().isSuccessful()) {
                    AbsHiVoiceClient.this.interactionFaultRecord
                        .setRecognizeMode(ModuleInstanceFactory.Ability.recognize().getAbilityType())
                        .setStatusCode(response.get().getCode());
                    if (response.get().getCode() == 503) {
                        AbsHiVoiceClient.this.callErrorListener(503, "http rate limiting");
                        AbsHiVoiceClient.this.interactionFaultRecord.setErrorCode(503)
                            .setDescription("onParseFailed " + "http rate limiting");
                    } else {
                        AbsHiVoiceClient.this.callErrorListener(-10000,
                            "network error" + response.get().getCode());
                        AbsHiVoiceClient.this.interactionFaultRecord.setErrorCode(-10000)
                            .setDescription("onParseFailed " + "network error");
                    }
                    InteractionFaultReporter.getInstance().reportFault();
                } else {
                    AbsHiVoiceClient.this.callErrorListener(801999, "onParseFailed");
                }
            }
        }

        /**
         * The end of the response stream is always reported to the listener as error 801999.
         */
        @Override
        public void onParseCompleted(String event, Bundle initData) {
            KitLog.warn(TAG, "cmd onClose");
            AbsHiVoiceClient.this.callErrorListener(801999, "other error");
        }

        /**
         * Any websocket parse failure is reported as 801999, whatever the event.
         */
        @Override
        public void onWebsocketParseFailed(String event, Bundle initData) {
            KitLog.warn(TAG, "onWebsocketParseFailed");
            AbsHiVoiceClient.this.callErrorListener(801999, "onWebsocketParseFailed");
        }
    }

    @Override
    public void init(Bundle bundle) {
        // A null bundle reports -10002. Otherwise the timeout is read, with 4000 ms as the
        // default, and applied to dmTimeoutCheck before authentication starts.
        KitLog.debug(TAG, "init");
        if (bundle == null) {
            this.callErrorListener(-10002, "input error");
            return;
        }

        this.dmWaitTimeout = SecureIntentUtil.getSecureBundleInt(
            bundle, "cloudBusinessRespTimeout", 4000);
        this.dmTimeoutCheck.setWaitTimeout(dmWaitTimeout);
        startAuth(bundle);
    }

    @Override
    public void updateEvent(boolean isEndPoint, Bundle bundle, Session session, boolean isFailRetry,
                            boolean isClearSession) {
        // isEndPoint goes in as sendEventRequest's isTextMode: true hands the bundle to the
        // subclass's doTextRecEventSend, false posts it as a plain string request.
        KitLog.info(TAG, "updateEvent");
        if (bundle == null) {
            KitLog.error(TAG, "updateInfo null");
            Optional.ofNullable(hiVoiceRecognizerListener)
                .ifPresent(listener -> listener.onUserEventUpdateResult(-1, null));
            return;
        }
        sendEventRequest(bundle, isEndPoint, session, isFailRetry, isClearSession);
    }

    @Override
    public void startTextRecognize(Bundle bundle, Session session) {
        // Checks the network first. With isTextCheck true, an offline device reports 801009 before
        // the bundle is even checked for null.
        KitLog.info(TAG, "startTextRecognize");
        if (!isNetworkValid(true)) {
            return;
        }
        if (bundle == null) {
            KitLog.error(TAG, "updateInfo null");
            callErrorListener(-10002, "input error");
            return;
        }
        sendEventRequest(bundle, true, session, false, false);
    }

    @Override
    public void sendFullDuplexTerminator(Session session) {
        // The terminator reuses the session's ids with body "--end--" and event "speechRecognize".
        // Unlike the other websocket sends, no auth data is appended here.
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", session.getSessionId());
        bundle.putString("agentId", session.getAgentId());
        bundle.putString("interactionId", String.valueOf(session.getInteractionId()));
        bundle.putString("messageId", String.valueOf(session.getMessageId()));
        bundle.putString("dialogId", String.valueOf(session.getDialogId()));
        bundle.putString("requestEvent", "speechRecognize");
        bundle.putString("requestBody", "--end--");
        this.httpReqSender.doWssEventAsync(getWssClientCallback(bundle,
            "speechRecognize"), bundle);
    }

    @Override
    public void sendWssRecognizeEvent(Bundle bundle, Session session) {
        // A bundle that is null or has no "requestBody" reports -10002. Otherwise a missing event
        // defaults to "speechRecognize", and auth is appended before the websocket send.
        KitLog.info(TAG, "sendFullDuplexRecognizeEvent");
        if (isInvalidBundle(bundle)) {
            return;
        }
        // The event is read before the default is written, so the callback gets the value as the
        // caller supplied it.
        String event = BaseUtils.getStringFromBundle(bundle, "requestEvent");

        if (TextUtils.isEmpty(event)) {
            bundle.putString("requestEvent", "speechRecognize");
        }
        appendAuthRequest(bundle);
        this.httpReqSender.doWssEventAsync(getWssClientCallback(bundle, event), bundle);
    }

    @Override
    public void sendWssAudioEvent(Bundle bundle) {
        sendWssAudioEvent(bundle, null, null);
    }

    @Override
    public void sendWssAudioEvent(Bundle bundle, StreamRequestBody2 streamRequestBody, AssistantStateMsg assistantStateMsg) {
        KitLog.info(TAG, "sendFullDuplexAudioEvent");
        // The session is refreshed before validation, so even a bundle that is then rejected
        // replaces latestSession.
        refreshLatestSession(bundle);
        if (isInvalidBundle(bundle)) {
            return;
        }
        String event = BaseUtils.getStringFromBundle(bundle, "requestEvent");

        if (TextUtils.isEmpty(event)) {
            BaseUtils.syncPutStringToBundle(bundle, "requestEvent",
                "speechRecognize");
        }
        appendAuthRequest(bundle);
        WssRspCallBack callback = getWssClientCallback(bundle, event);
        // The websocket connection is opened before any audio source is attached to it.
        this.httpReqSender.doWssConnectEventAsync(callback, bundle, false);
        // When a stream and a state message are supplied, the stream is sent again on the new
        // connection. The early return skips onRecognizeStart and leaves isSpeechEnd as it was.
        if (streamRequestBody != null && assistantStateMsg != null) {
            KitLog.info(TAG,"fixStreamRequestBody, retry");
            sendWssStreamRequestBody(bundle, streamRequestBody, assistantStateMsg);
            return;
        } else {
            // Otherwise the backup audio is dropped. If the audio input has stopped, a listener is
            // registered and recording restarts, and the fresh stream is sent once recording
            // begins.
            Optional.ofNullable(this.sdkFactory).ifPresent(factory -> {
                factory.clearBackupAudioData();
                Optional.ofNullable(factory.getAudioInput()).ifPresent(audioInput -> {
                    if (!audioInput.isInputWorking()) {
                        KitLog.error(TAG, "input is not working, restart");
                        audioInput.registerAudioInputListener(new AudioInput.AudioInputListener() {
                            @Override
                            public void onStartRecord(StreamRequestBody2 streamRequestBody2) {
                                Optional.ofNullable(AbsHiVoiceClient.this.hiVoiceRecognizerListener)
                                    .ifPresent(listener -> onBusinessFix(streamRequestBody2, listener));
                                sendWssStreamRequestBody(bundle, streamRequestBody2, assistantStateMsg);
                            }

                            @Override
                            public void onStopRecord() {
                            }

                            private void onBusinessFix(StreamRequestBody2 streamRequestBody2, HiVoiceRecognizerListener iHiVoiceRecognizerListener) {
                                iHiVoiceRecognizerListener.onBusinessFixChange(
                                    AbsHiVoiceClient.this.latestSession,
                                    AbsHiVoiceClient.this.latestSession.getMessageId(),
                                    streamRequestBody2, "setAudioData");
                            }
                        });
                        // Recording starts only after the listener is registered, so onStartRecord
                        // can hand its stream over to the websocket.
                        audioInput.startRecord();
                    }
                });
            });
        }
        // Reached only on the path without a supplied stream: the listener is told recognition
        // started, and speech-end is reset for the new session.
        Optional.ofNullable(this.hiVoiceRecognizerListener)
            .ifPresent(HiVoiceRecognizerListener::onRecognizeStart);
        this.isSpeechEnd = false;
    }

    /**
     * Clears the backup audio and any pending retry, then defaults the event and sends the stream
     * over the websocket.
     */
    private void sendWssStreamRequestBody(Bundle bundle, StreamRequestBody2 streamRequestBody,
                                          AssistantStateMsg assistantStateMsg) {
        cleanBackupData();
        String event = BaseUtils.getStringFromBundle(bundle, "requestEvent");
        if (TextUtils.isEmpty(event)) {
            BaseUtils.syncPutStringToBundle(bundle, "requestEvent", "speechRecognize");
        }
        httpReqSender.doWssAudioAsync(new StreamRequestBodyProvider() {
            @Override
            public Optional<StreamRequestBody2> provide(Bundle requestBundle) {
                // Checked when the sender asks for the body, not when it is queued, so a destroy
                // that happens in between sends nothing.
                synchronized (clientLock) {
                    if (isReleased) {
                        KitLog.warn(TAG, "sendWssStreamRequestBody provide isReleased");
                        return Optional.empty();
                    }
                }
                return Optional.ofNullable(streamRequestBody);
            }
        }, getWssClientCallback(bundle, event), bundle, assistantStateMsg);
    }

    /**
     * A null session is ignored. Full-duplex sessions arm a check only when volume callbacks are
     * configured and the recognize context holds "cloudBusinessRespTimeout". Other sessions arm a
     * two-stage check chosen by timeoutType.
     */
    public void sendWssDmTimeoutMessage(int timeoutType, Session session) {
        if (session == null) {
            KitLog.warn(TAG, "session is null.");
            return;
        }
        if (session.isFullDuplexMode()) {
            if (IAssistantConfig.getInstance().sdkConfig().isNeedVolumeCallback()
                && VoiceKitSdkContext.getInstance()
                    .getRecognizeContext("cloudBusinessRespTimeout", Integer.class).isPresent()) {
                KitLog.debug(TAG, "sendFullDuplexDmTimeoutMessage");
                // When the full-duplex check fires, the listener gets onDmTimeout(2) and
                // recognition is cancelled. With the default 4000 ms the log reads 8000 ms.
                dmTimeoutCheck.startCheck(session, () -> {
                    KitLog.warn(TAG, "fullDuplex wait dm result " + dmWaitTimeout * 2 + "ms time out");
                    Optional.ofNullable(hiVoiceRecognizerListener)
                        .ifPresent(listener -> listener.onDmTimeout(2, session));
                    cancelRecognize(session);
                });
            }
        } else {
            KitLog.info(TAG, "sendNonFullDuplexDmTimeoutMessage");
            if (timeoutType == 1) {
                // Stage one. When it fires it arms stage two, then reports onDmTimeout(1) without
                // cancelling anything.
                dmTimeoutCheck.startCheck(session, () -> {
                    KitLog.warn(TAG, "wss wait dm result " + dmWaitTimeout + "ms time out");
                    Optional.ofNullable(hiVoiceRecognizerListener).ifPresent(listener -> {
                        // first timeout arms the second, longer check
                        sendWssDmTimeoutMessage(2, session);
                        listener.onDmTimeout(1, session);
                    });
                }, false);
            } else {
                // Stage two, for any timeoutType other than 1. It reports onDmTimeout(2) and
                // cancels the session, which clears its bundle and stops audio input.
                dmTimeoutCheck.startCheck(session, () -> {
                    KitLog.warn(TAG, "wss wait dm result " + dmWaitTimeout * 2 + "ms time out");
                    Optional.ofNullable(hiVoiceRecognizerListener)
                        .ifPresent(listener -> listener.onDmTimeout(2, session));
                    cancelRecognize(session);
                }, false);
            }
        }
    }

    @Override
    public void writeAudio(byte[] audioData) {
        // Does nothing once destroy has set sdkFactory to null.
        Optional.ofNullable(this.sdkFactory)
            .ifPresent(factory -> factory.writeAudio(audioData));
    }

    @Override
    public void stopToWriteWss() {
        // Drops the buffered backup audio and stops the audio input from writing to its target,
        // while the input itself keeps running.
        Optional.ofNullable(this.sdkFactory).ifPresent(factory -> {
            factory.clearBackupAudioData();
            Optional.ofNullable(factory.getAudioInput())
                .ifPresent(AudioInput::stopWriteTo);
        });
    }

    @Override
    public void sendWssStreamRequestBodyEvent(Bundle bundle, boolean needOpus) {
        // A null bundle or factory reports -10002. Otherwise the factory is configured and the
        // bundle becomes voiceRequestBundle, which retrySend re-sends and the stream provider
        // checks.
        KitLog.info(TAG, "sendFullDuplexStreamRequestBodyEvent");
        Optional<SdkFactory> factoryOpt = Optional.ofNullable(this.sdkFactory);
        SdkFactory sdkFactory = factoryOpt.orElse(null);
        if (bundle == null || sdkFactory == null) {
            KitLog.error(TAG, "sendFullDuplexStreamRequestBodyEvent null");
            callErrorListener(-10002, "input error");
            return;
        }
        sdkFactory.setNeedOpus(needOpus);
        // OEM-long mode is turned on only when the SDK context's "businessType" is "AiAssistant".
        // A missing value is read as "".
        String businessType = VoiceKitSdkContext.getInstance().get("businessType", String.class).orElse("");
        if (TextUtils.equals("AiAssistant", businessType)) {
            sdkFactory.setOemLong(true);
        }
        this.voiceRequestBundle = bundle;
        sdkFactory.startVoiceRecognize();
    }

    @Override
    public void cancelRequest(String event) {
        httpReqSender.cancelRequest(event);
    }

    /**
     * 切换到真机测试模式
     */
    @Override
    public void switchRealMachineTestMode(Bundle bundle) {
        // A null bundle reports -10002. Otherwise authentication runs again with the new bundle;
        // when the event is "switchRealMachine", the listener receives onSwitchResult with 0 on
        // success or -1 on failure.
        KitLog.debug("AbsHiVoiceClient", "switchRealMachineTestMode");
        if (bundle == null) {
            callErrorListener(-10002, "input error");
            return;
        }
        startAuth(bundle);
    }

    @Override
    public void destroy() {
        KitLog.debug("AbsHiVoiceClient", "destroy");
        // Set before anything else, so that callbacks and stream providers already running see the
        // release and return early.
        this.isReleased = true;
        // The factory is cleaned and nulled under the lock, so providers and retrySend, which read
        // it under the same lock, never see a half-destroyed factory.
        synchronized (clientLock) {
            this.voiceRequestBundle = null;
            if (this.sdkFactory != null) {
                this.sdkFactory.clean();
                this.sdkFactory.clearLibraryEngine();
                this.sdkFactory = null;
            }
        }
        // Only these tagged requests are cancelled here; requests under other tags, such as
        // "freeWakeupTag", are not.
        httpReqSender.cancelRequest("startVoiceRecognize");
        httpReqSender.cancelRequest("startTextRecognize");
        httpReqSender.cancelRequest("updateVoiceContextTag");
        httpReqSender.cancelRequest("updateVoiceEventTag");
        httpReqSender.cancelRequest("contactUpdateTag");
        httpReqSender.cancelRequest("prepare");
        Optional.ofNullable(this.handler).ifPresent(handler -> {
            handler.removeMessages(MESSAGE_RETRY_SEND);
        });
        dmTimeoutCheck.cancel();

        // Fields are nulled last. Later calls that wrap them in Optional then become no-ops.
        this.handler = null;
        this.hiVoiceRecognizerListener = null;
        this.context = null;
    }

    @Override
    public void cancelRecognize(Session session) {
        KitLog.debug("AbsHiVoiceClient", "cancelRecognize");
        // Clearing the bundle makes any queued retry and any pending stream provider give up.
        synchronized (clientLock) {
            this.voiceRequestBundle = null;
        }
        // With no latest session, isCurrentSession returns false, so ASR-started and stop-capture
        // replies for the cancelled session are ignored.
        this.latestSession = null;
        this.isSpeechEnd = true;
        Optional.ofNullable(handler).ifPresent(handler -> handler.removeMessages(MESSAGE_RETRY_SEND));
        dmTimeoutCheck.cancel();

        Optional.ofNullable(sdkFactory).ifPresent(SdkFactory::stopAudioInput);
        // Only the voice, text and voice-context requests are cancelled here. Event, contact and
        // wakeup uploads keep running.
        httpReqSender.cancelRequest("startVoiceRecognize");
        httpReqSender.cancelRequest("startTextRecognize");
        httpReqSender.cancelRequest("updateVoiceContextTag");
    }

    @Override
    public void cancelFreeWakeupRecognize() {
        KitLog.info(TAG, "cancelFreeWakeupRecognize");
        httpReqSender.cancelRequest("freeWakeupTag");
    }

    public void cancelAudioRequest() {
        // Called after a failure on a "speechRecognize" request, so the audio upload is not left
        // open.
        httpReqSender.cancelRequest("startVoiceRecognize");
    }

    /**
     * 音频上传唤醒
     */
    @Override
    public void uploadWakeupWords(Bundle bundle, String wakeupWord) {
        // When offline, reports -10000 through onUploadWakeupResult without calling onError. An
        // empty "requestBody" or wakeup word reports -10002. Otherwise the factory fills a stream
        // for the word and the stream is posted as multipart, and the outcome arrives as a
        // "wakeupWords" event.
        KitLog.debug("AbsHiVoiceClient", "uploadWakeupWords");
        if (!isNetworkValid(false)) {
            Optional.ofNullable(hiVoiceRecognizerListener)
                .ifPresent(listener -> listener.onUploadWakeupResult(-10000));
            return;
        }
        if (TextUtils.isEmpty(BaseUtils.getStringFromBundle(bundle, "requestBody"))
            || TextUtils.isEmpty(wakeupWord)) {
            Optional.ofNullable(hiVoiceRecognizerListener)
                .ifPresent(listener -> listener.onUploadWakeupResult(-10002));
            KitLog.error(TAG, "uploadWakeupWords null EXT_REQUEST");
            return;
        }
        StreamRequestBody2 streamRequestBody = new StreamRequestBody2();
        Optional.ofNullable(sdkFactory).ifPresent(factory -> {
            WakeupUploader.upload(streamRequestBody, wakeupWord, factory);
        });
        appendAuthRequest(bundle);
        this.httpReqSender.doPostEventMultipartAsync(
            new StreamRequestBodyProvider() {
                @Override
                public Optional<StreamRequestBody2> provide(Bundle bundle) {
                    return Optional.ofNullable(streamRequestBody);
                }
            }, new ResponseHttpCallback(postRequestListener), bundle);
    }

    public void callErrorListener(int errorCode, String description) {
        KitLog.debug("AbsHiVoiceClient", "callErrorListener");
        // The current latestSession, which may be null, goes to the listener with every error.
        Optional.ofNullable(this.hiVoiceRecognizerListener)
            .ifPresent(listener -> listener.onError(errorCode, description, this.latestSession));
    }

    public void refreshLatestSession(Bundle bundle) {
        String sessionId = BaseUtils.getStringFromBundle(bundle, "sessionId");
        // Missing or out-of-range values leave the id at 0. For example "7" gives 7, but "40000"
        // exceeds the range of a short, throws NumberFormatException and gives 0.
        short interactionId = 0;
        try {
            interactionId = Short.parseShort(
                BaseUtils.getStringFromBundle(bundle, "interactionId"));
        } catch (NumberFormatException e) {
            KitLog.error(TAG, "parseShort error.");
        }
        String agentId = BaseUtils.getStringFromBundle(bundle, "agentId");
        String messageId = BaseUtils.getStringFromBundle(bundle, "messageId");
        String event = BaseUtils.getStringFromBundle(bundle, "requestEvent");
        String conversationId = BaseUtils.getStringFromBundle(bundle, "conversationId");
        // A new Session replaces the old one, so anyone holding the previous instance keeps its
        // ids.
        this.latestSession = new Session().setSessionId(sessionId).setAgentId(agentId)
            .setMessageId(messageId).setInteractionId(interactionId).setMessageName(event)
            .setConversationId(conversationId);
    }

    public void appendAuthRequest(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Both values are read under the lock, so a bundle never pairs the address and auth body
        // from two different startAuth calls.
        synchronized (this.clientLock) {
            BaseUtils.syncPutStringToBundle(bundle, "recognizeUrl", this.connectAddress);
            BaseUtils.syncPutStringToBundle(bundle,
                "authRequestBody", GsonUtils.toJson(this.authRequest));
        }
    }

    /**
     * A "recognizeUrl" in the bundle becomes the connect address for all later requests. The
     * parsed auth body is stored before the network check, so even when offline appendAuthRequest
     * uses it, and the failure is reported through handleAuthFailed with 801009.
     */
    private void startAuth(Bundle bundle) {

        if (isReleased) {
            return;
        }

        String body = BaseUtils.getStringFromBundle(bundle, "requestBody");
        String event = BaseUtils.getStringFromBundle(bundle, "requestEvent");
        String url = BaseUtils.getStringFromBundle(bundle, "recognizeUrl");
        if (!TextUtils.isEmpty(url)) {
            KitLog.info(TAG, event + " startAuth with url");
            connectAddress = url;
        }
        AuthRequest authBody = GsonUtils.toBean(body, AuthRequest.class);
        if (null != authBody) {
            authBody.setConnectAddress(connectAddress);
        }
        synchronized (clientLock) {
            this.authRequest = authBody;
        }
        if (!isNetworkValid(false)) {
            KitLog.error(TAG, event + " startAuth network invalid");
            handleAuthFailed(event, 801009, "network not available");
            return;
        }
        requestToken(authBody, event);
    }

    /**
     * The captured request is compared with the current authRequest in both callbacks, so a token
     * result from an auth attempt that has since been replaced is dropped.
     */
    private void requestToken(final AuthRequest authRequest, final String event) {
        AccessTokenManager.getInstance().getAccessToken(authRequest, new AccessTokenListener() {
            @Override
            public void onSuccess(String token, String uid) {
                synchronized (clientLock) {
                    // Requests that are not auth-code-verify must still equal the current
                    // authRequest. Auth-code-verify requests are always accepted.
                    if (authRequest != null && !authRequest.isAuthCodeVerify()
                        && !authRequest.equals(AbsHiVoiceClient.this.authRequest)) {
                        return;
                    }
                }
                if (isReleased) {
                    return;
                }
                // Fills in the uid from the token service only when the request did not already
                // carry one.
                if (authRequest != null && TextUtils.isEmpty(authRequest.getUid()) && !TextUtils.isEmpty(uid)) {
                    authRequest.setUid(uid);
                }
                // Which callback fires depends on the event. Events other than these three get no
                // success callback.
                if ("generateToken".equals(event)) {
                    Optional.ofNullable(hiVoiceRecognizerListener).ifPresent(HiVoiceRecognizerListener::onInit);
                }
                if ("updateAccessToken".equals(event)) {
                    Optional.ofNullable(hiVoiceRecognizerListener).ifPresent(HiVoiceRecognizerListener::onAtUpdate);
                }
                if ("switchRealMachine".equals(event)) {
                    Optional.ofNullable(hiVoiceRecognizerListener)
                        .ifPresent(listener -> notifySwitchResult(listener));
                }
            }

            @Override
            public void onFailed(ErrorInfo errorInfo) {
                synchronized (clientLock) {
                    // On failure, requests of type "common" must be equal to the current one,
                    // while other types only need the same uid.
                    if (authRequest != null && !checkAuthRequestIsSame(authRequest, AbsHiVoiceClient.this.authRequest)) {
                        return;
                    }
                }
                if (isReleased) {
                    return;
                }
                handleAuthFailed(event, errorInfo.getErrorCode(), errorInfo.getErrorMsg());
            }
        });
    }

    private boolean checkAuthRequestIsSame(AuthRequest oldOne, AuthRequest newOne) {
        // For example, two non-common requests with the same uid but different other fields count
        // as the same request. A null newOne matches only when the type is "common" and equals()
        // accepts null.
        if (TextUtils.equals(oldOne.getAuthType(), "common")) {
            return oldOne.equals(newOne);
        }
        return newOne != null && TextUtils.equals(oldOne.getUid(), newOne.getUid());
    }

    public boolean isCurrentSession(Session session) {
        // Both sessionId and interactionId must match, and a null on either side never matches.
        if (session == null || this.latestSession == null) {
            KitLog.info(TAG, "isCurrentSession session is null");
            return false;
        }
        if (!TextUtils.equals(this.latestSession.getSessionId(), session.getSessionId())
            || this.latestSession.getInteractionId() != session.getInteractionId()) {
            KitLog.info(TAG, "isCurrentSession sessionId or interactionId different");
            return false;
        }
        return true;
    }

    private void handleAuthFailed(String event, int errorCode, String errorMsg) {
        // A failed switch reports onSwitchResult(-1) instead of an error. Every other event goes
        // to onError.
        if ("switchRealMachine".equals(event)) {
            Optional.ofNullable(this.hiVoiceRecognizerListener).ifPresent(listener -> listener.onSwitchResult(-1));
        } else {
            callErrorListener(errorCode, errorMsg);
        }
    }

    public void parseBoundary(Map headers, JSONObject boundary, String event, Bundle initData) {

        // A missing "errorCode" reads as "0". A non-numeric value leaves errorCode at 0, so the
        // part is handled as a success.
        int errorCode = 0;
        try {
            errorCode = Integer.parseInt(boundary.optString("errorCode", "0"));
            if (errorCode != 0) {
                reportFault(boundary, errorCode);
            }
        } catch (NumberFormatException e) {
            KitLog.warn(TAG, "error code parseInt exception");
        }
        // On an invalid token, the token is refreshed with the auth body the failed request
        // carried, or with the current authRequest when the request's copy cannot be parsed.
        if (errorCode == 40002) {
            KitLog.error(TAG, "parseBoundary ERROR_TOKEN_INVALID");
            AuthRequest authRequestBody =
                GsonUtils.toBean(BaseUtils.getStringFromBundle(initData, "authRequestBody"),
                    AuthRequest.class);
            if (authRequestBody == null) {
                synchronized (clientLock) {
                    authRequestBody = this.authRequest;
                }
            }
            if (authRequestBody != null) {
                AccessTokenManager.getInstance().updateAccessToken(authRequestBody, true);
            }
        }
        final int resultCode = errorCode;
        // Update-event and delete replies go to onUserEventUpdateResult unless the request was
        // marked "isFixer". Fixer replies fall through to the general branch below.
        if (("updateEvent".equals(event)
            || "DeleteUserExperienceVoice".equals(event))
            && !initData.getBoolean("isFixer")) {
            KitLog.debug("AbsHiVoiceClient", "user event update");
            CloudRecognizeResult result = getResult(boundary, event);
            Optional.ofNullable(this.hiVoiceRecognizerListener)
                .ifPresent(listener -> listener.onUserEventUpdateResult(resultCode, result));
        } else if ("wakeupWords".equals(event)) {
            Optional.ofNullable(this.hiVoiceRecognizerListener)
                .ifPresent(listener -> listener.onUploadWakeupResult(resultCode));
        } else {
            // Code 0 is a normal reply. A non-zero code still ends the exchange: pending retries
            // are removed and the error body is delivered through onResult.
            if (resultCode == 0) {
                onRequestSuccess(headers, boundary, event);
            } else {
                CloudRecognizeResult result = getResult(boundary, event);
                Optional.ofNullable(this.handler)
                    .ifPresent(handler -> handler.sendMessage(handler.obtainMessage(MESSAGE_REMOVE_RETRY)));
                Optional.ofNullable(this.hiVoiceRecognizerListener)
                    .ifPresent(listener -> listener.onResult(result));
            }
        }
    }

    private void onRequestSuccess(Map headers, JSONObject boundary, String event) {
        // "speechRecognize" replies are logged at debug level and all other events at info level.
        if ("speechRecognize".equals(event)) {
            KitLog.debug("AbsHiVoiceClient", "onRequestSuccess event={}", event);
        } else {
            KitLog.info("AbsHiVoiceClient", "onRequestSuccess event=" + event);
        }
        CloudRecognizeResult result = getResult(boundary, event);
        VoiceKitMessage message = GsonUtils.toBean(result.getBody(), VoiceKitMessage.class);
        if (message != null && message.getSession() != null && message.getSession().getAgentId() == null) {
            message.getSession().setAgentId("1");
        }

        // ASR parts give partial results, except ASR-started and stop-capture notices, which are
        // handled here and not forwarded. Any other part is final: it clears retries, then calls
        // onResult followed by onEnd.
        if (isAsrResponse(headers)) {
            if (checkResponseIsASRStarted(result)) {
                KitLog.info("AbsHiVoiceClient", "response is ASRStarted");
                return;
            }
            if (checkResponseIsStopCapture(result)) {
                KitLog.info("AbsHiVoiceClient", "response is StopCapture");
                return;
            }
            Optional.ofNullable(this.hiVoiceRecognizerListener)
                .ifPresent(listener -> listener.onPartialResult(result));
        } else {
            Optional.ofNullable(this.handler)
                .ifPresent(handler -> handler.sendMessage(handler.obtainMessage(MESSAGE_REMOVE_RETRY)));
            Optional.ofNullable(this.hiVoiceRecognizerListener)
                .ifPresent(listener -> {
                    listener.onResult(result);
                    listener.onEnd();
                });
        }
    }

    // 若消息头里没有content-disposition与asr关键字，则不是asr
    private boolean isAsrResponse(Map headers) {
        // A missing header is stringified to "null", which does not contain "asr", so the part is
        // handled as a final result.
        if (headers == null) {
            return false;
        }
        String aMap = String.valueOf(headers.get("content-disposition"));
        KitLog.debug("AbsHiVoiceClient", "isAsrResponse = {}", aMap);
        return StringUtils.contains(aMap, "asr");
    }

    /**
     * Wraps the raw part with its event. The protocol is set only when every link from the last
     * request call to its metrics is present.
     */
    private CloudRecognizeResult getResult(JSONObject boundary, String event) {
        CloudRecognizeResult result = new CloudRecognizeResult();
        if (boundary != null) {
            result.setBody(boundary.toString());
        }
        Optional.ofNullable(requestCall).ifPresent(requestCall ->
            Optional.ofNullable(requestCall.getSubmit()).ifPresent(submit ->
                Optional.ofNullable(submit.getRequestFinishedInfo()).ifPresent(requestFinishedInfo ->
                    Optional.ofNullable(requestFinishedInfo.getMetrics())
                        .ifPresent(metrics -> result.setProtocol(metrics.getProtocol())))));
        result.setEvent(event);
        return result;
    }

    private boolean checkResponseIsASRStarted(CloudRecognizeResult response) {
        if (response == null) {
            KitLog.warn(TAG, "checkResponseIsASRStarted response is null");
            return false;
        }

        // The body is parsed again from the result's string form. A body that does not parse
        // counts as not ASR-started.
        VoiceKitMessage kitMessage = GsonUtils.toBean(response.getBody(), VoiceKitMessage.class);
        if (kitMessage == null) {
            KitLog.warn(TAG, "iaKitMessage is null");
            return false;
        }

        // An ASR-started payload is consumed here even when it belongs to another session. In that
        // case handleASRStarted just ignores it.
        if (null != kitMessage.getVoicePayload("System", "ASRStarted")) {
            handleASRStarted(kitMessage.getSession());
            return true;
        }
        return false;
    }

    private boolean checkResponseIsStopCapture(CloudRecognizeResult response) {
        if (response == null) {
            KitLog.warn(TAG, "checkResponseIsStopCapture response is null");
            return false;
        }

        VoiceKitMessage kitMessage = GsonUtils.toBean(response.getBody(), VoiceKitMessage.class);
        if (kitMessage == null) {
            KitLog.warn(TAG, "iaKitMessage is null");
            return false;
        }

        // A stop-capture payload is always consumed, and speech-end runs only for the current
        // session.
        if (null != kitMessage.getVoicePayload("SpeechRecognizer", "StopCapture")) {
            handleStopCapture(kitMessage.getSession());
            return true;
        }
        return false;
    }

    private void handleASRStarted(Session session) {
        // Only the current session updates the interrupt state and receives onSpeechStart.
        if (!isCurrentSession(session)) {
            KitLog.warn(TAG, "handleASRStarted session are not the same");
            return;
        }
        InterruptInfo interruptInfo = ModuleInstanceFactory.State.platformState().getInterruptInfo(
            InteractionIdInfo.build(session.getSessionId(),session.getInteractionId(),session.getAgentId()));
        if (null != interruptInfo) {
            KitLog.info(TAG, "setInterruptStatus INTERRUPT_STATUS_RUNNING");
            // Status 1 is logged as the running interrupt state.
            interruptInfo.setInterruptStatus(1);
        }
        Optional.ofNullable(this.hiVoiceRecognizerListener).ifPresent(listener -> listener.onSpeechStart(session));
    }

    private void handleStopCapture(Session session) {
        if (isCurrentSession(session)) {
            KitLog.debug("AbsHiVoiceClient", "ids are the same.");
            // The cloud signalled end of speech, so the subclass ends it with isCloudEnd true and
            // the record's end type is set to "3".
            executeSpeechEnd(session, true);
            OperationReportUtils.getInstance().getRecordTypeRecord()
                .setEndType("3");
        } else {
            KitLog.debug("AbsHiVoiceClient", "ids are not the same");
        }
    }

    public abstract void executeSpeechEnd(Session session, boolean isCloudEnd);

    /**
     * Reports -10002 and returns true when the bundle or its "requestBody" is missing or empty.
     */
    private boolean isInvalidBundle(Bundle bundle) {
        if (bundle == null) {
            KitLog.error(TAG, "invalidBundle, bundle is null");
            callErrorListener(-10002, "input error");
            return true;
        }
        if (TextUtils.isEmpty(BaseUtils.getStringFromBundle(bundle, "requestBody"))) {
            KitLog.error(TAG, "invalidBundle, bundle\u2018s requestBody is null");
            callErrorListener(-10002, "input error");
            return true;
        }
        return false;
    }

    /**
     * Fills the shared fault record from the reply part, using the ASR info as the decision result
     * (or "" when absent) and defaulting the description to "interaction fail".
     */
    private void reportFault(JSONObject singleBoundary, int errorCode) {
        if (singleBoundary != null) {
            VoiceKitMessage message = GsonUtils.toBean(singleBoundary.toString(), VoiceKitMessage.class);
            String decisionResult = Optional.ofNullable(message).map(VoiceKitMessage::getAsrInfo).orElse("");
            interactionFaultRecord.setDecisionResult(decisionResult);
            interactionFaultRecord.setRecognizeRetCode(errorCode);
            interactionFaultRecord.setErrorCode(errorCode);
            interactionFaultRecord.setDescription(singleBoundary.optString("errorMsg", "interaction fail"));
            InteractionFaultReporter.getInstance().reportFault();
        }
    }

    public void handleOnError(ResponseListener responseListener, Exception e, String event) {
        // Network exception data is reported even when the client is released or the listener is
        // null.
        reportNetworkExceptionInfo(e);
        if (responseListener == null || isReleased || e == null) {
            return;
        }
        KitLog.debug(TAG, "onError::Exception toString->{}", e.toString());
        // Plain exception types are matched by exact class, so subclasses of IOException such as
        // SocketTimeoutException skip the plain IOException branch and reach their own cases.
        // HttpResponseException and WssSocketException are matched with instanceof.
        if (e.getClass().equals(StreamReadException.class)) {
            KitLog.info(TAG, "onError::StreamReadException, event->" + event);
            responseListener.onFailed(801999, "other error", event);
            if (TextUtils.equals(event, "speechRecognize")) {
                cancelAudioRequest();
            }
        } else if (e.getClass().equals(IOException.class)) {
            KitLog.info(TAG, "onError::IOException, event->" + event);
        } else {
            KitLog.warn(TAG, "onError::else, event->" + event + ", exception->" + e.getClass());
            // Each class is mapped to a code that postRequestListener passes on. For example,
            // SocketTimeoutException becomes 20002 "network timeout", which keeps the recorded
            // audio and input running.
            if (e.getClass().equals(SSLException.class)
                || e.getClass().equals(MultipartStream.MalformedStreamException.class)
                || e.getClass().equals(ConnectException.class)
                || e.getClass().equals(SocketException.class)) {
                responseListener.onFailed(801009, "network not available", event);
            } else if (e.getClass().equals(SocketTimeoutException.class)
                || e.getClass().equals(UnknownHostException.class)) {
                responseListener.onFailed(20002, "network timeout", event);
            } else if (e instanceof HttpResponseException) {
                HttpResponseException httpResponseException = (HttpResponseException) e;
                responseListener.onFailed(httpResponseException.getErrorCode(),
                    httpResponseException.getErrorMessage(), event);
            } else if (e instanceof WssSocketException) {
                responseListener.onFailed(1011, "server close socket", event);
            } else {
                responseListener.onFailed(802000, "response error", event);
            }
            // A failed speech request also cancels the audio upload that goes with it.
            if (TextUtils.equals(event, "speechRecognize")) {
                cancelAudioRequest();
            }
        }
    }

    public final class MessageHandler extends Handler {
        /**
         * Constructor.
         *
         * @param looper Looper
         */
        public MessageHandler(Looper looper) {
            super(looper);
        }

        /**
         * Both cases run on the main looper. Remove-retry drops pending retry messages and cancels
         * the timeout check in one place.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_RETRY_SEND:
                    KitLog.info(TAG, "MESSAGE_RETRY_SEND");
                    AbsHiVoiceClient.this.retrySend(
                        BaseUtils.getTargetInstance(msg.obj, Session.class).orElse(null));
                    break;
                case MESSAGE_REMOVE_RETRY:
                    KitLog.info(TAG, "MESSAGE_REMOVE_RETRY");
                    removeMessages(MESSAGE_RETRY_SEND);
                    dmTimeoutCheck.cancel();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On the first firing for the current session, the original upload is cancelled, the factory's
     * encrypted stream is posted as a new request, the flag is set, the retry is re-armed and
     * onDmTimeout(1) is reported. On a firing after the flag is set, onDmTimeout(2) is reported
     * and recognition is cancelled.
     */
    private void retrySend(Session session) {
        KitLog.info(TAG, "retrySend");
        if (!isCurrentSession(session)) {
            KitLog.warn(TAG, "retrySend is not current session");
            return;
        }
        Bundle audioClientBundle;
        boolean isRetry;
        synchronized (clientLock) {
            audioClientBundle = voiceRequestBundle;
            if (audioClientBundle == null) {
                KitLog.warn(TAG, "retrySend voiceRequestBundle is null");
                return;
            }

            // Read under the lock because cancel, cloud close and destroy can null the bundle from
            // other threads.
            isRetry = audioClientBundle.getBoolean(KEY_REQUEST_RETRY);
        }

        if (!isRetry) {
            httpReqSender.cancelRequest("startVoiceRecognize");
            synchronized (clientLock) {
                Optional.ofNullable(sdkFactory).ifPresent(factory -> {
                    // Nesting is fine because the monitor is reentrant. sendStreamEventRequest
                    // locks clientLock again through cleanBackupData.
                    factory.encryptStreamRequestBody()
                        .ifPresent(encryptStream -> sendStreamEventRequest(audioClientBundle, encryptStream));
                });
                audioClientBundle.putBoolean(KEY_REQUEST_RETRY, true);
            }
            // This must come after the re-send, because sendStreamEventRequest removes pending
            // retry messages. Done the other way round, the re-armed retry would be lost.
            this.sendRetryMessage(session);

            Optional.ofNullable(hiVoiceRecognizerListener)
                .ifPresent(listener -> listener.onDmTimeout(1, session));
        } else {
            KitLog.warn(TAG, "retrySend time out");
            Optional.ofNullable(hiVoiceRecognizerListener)
                .ifPresent(listener -> listener.onDmTimeout(2, session));
            cancelRecognize(session);
        }
    }

    private void sendRetryMessage(Session session) {
        Optional.ofNullable(handler).ifPresent(handler -> {
            // Removing first keeps at most one pending retry. It fires dmWaitTimeout later, 4000
            // ms by default.
            handler.removeMessages(MESSAGE_RETRY_SEND);
            handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_RETRY_SEND, session),
                dmWaitTimeout);
        });
    }

    /**
     * 根据是否本地加密发送流
     */
    private void sendStreamEventRequest(Bundle bundle, StreamRequestBody2 rawStreamRequestBody) {
        // Posts the stream as multipart after clearing pending retries and backup audio. A missing
        // "requestBody" reports -10002.
        if (TextUtils.isEmpty(BaseUtils.getStringFromBundle(bundle, "requestBody"))) {
            callErrorListener(-10002, "input error");
            KitLog.error(TAG, "sendStreamEventRequest null EXT_REQUEST");
            return;
        }
        Optional.ofNullable(this.handler).ifPresent(
            handler -> handler.removeMessages(MESSAGE_RETRY_SEND));

        cleanBackupData();
        if (TextUtils.isEmpty(
            BaseUtils.getStringFromBundle(bundle, "requestEvent"))) {
            bundle.putString("requestEvent",
                "speechRecognize");
        }
        appendAuthRequest(bundle);
        httpReqSender.doPostEventMultipartAsync(new StreamRequestBodyProvider() {
            @Override
            public Optional<StreamRequestBody2> provide(Bundle bundle) {
                synchronized (clientLock) {
                    if (isReleased) {
                        KitLog.warn(TAG, "sendStreamEventRequest provide isReleased");
                        return Optional.empty();
                    }
                    // Identity check: if cancel or a new voice request replaced voiceRequestBundle
                    // after posting, the stale stream supplies no body.
                    if (voiceRequestBundle != bundle) {
                        KitLog.warn(TAG, "sendStreamEventRequest provide voiceRequestBundle changed");
                        return Optional.empty();
                    }
                }
                // When the raw body needs encryption, a fresh encrypted body is taken from the
                // factory when the sender asks for it, and the raw one is not sent.
                if (!rawStreamRequestBody.isNeedEncrypt()) {
                    return Optional.ofNullable(rawStreamRequestBody);
                }
                Optional<SdkFactory> sdkFactoryOptional = Optional.ofNullable(sdkFactory);
                SdkFactory sdkFactory = sdkFactoryOptional.orElse(null);
                if (sdkFactory == null) {
                    KitLog.error(TAG, "handleCachedRequest::do nothing, because sdkFactory is null");
                    return Optional.empty();
                }
                // No encrypted body from the factory means no request body is supplied.
                StreamRequestBody2 encryptStreamBody = sdkFactory.encryptStreamRequestBody().orElse(null);
                return Optional.ofNullable(encryptStreamBody);
            }
        }, new ResponseHttpCallback(postRequestListener), bundle);
    }

    public void cleanBackupData() {
        KitLog.debug(TAG, "clean backup data");
        synchronized (clientLock) {
            // Under the lock, because destroy nulls the factory under the same lock.
            Optional.ofNullable(sdkFactory).ifPresent(factory -> {
                factory.clearBackupAudioData();
            });
        }
        // Dropping backup audio also drops any pending retry message.
        Optional.ofNullable(handler).ifPresent(
            handler -> handler.removeMessages(MESSAGE_RETRY_SEND));
    }

    /**
     * Runs on a 502 reply. Backup audio and retries are cleared, and the bundle and audio input
     * are stopped under the lock so a retry cannot revive them.
     */
    private void cloudClose() {
        KitLog.debug(TAG, "cloudClose");
        cleanBackupData();
        synchronized (clientLock) {
            this.voiceRequestBundle = null;
            Optional.ofNullable(this.sdkFactory).ifPresent(SdkFactory::stopAudioInput);
        }
    }

    public void sendEventRequest(Bundle bundle, boolean isTextMode, Session session, boolean isFailRetry,
                                    boolean isClearSession) {
        if (bundle == null) {
            KitLog.error(TAG, "[sendEventRequest] intent is null");
            return;
        }
        // Null bundles return silently, while an empty "requestBody" reports -10002.
        String requestEvent = BaseUtils.getStringFromBundle(bundle, "requestEvent");
        if ("updateEvent".equals(requestEvent)) {
            KitLog.debug(TAG, "UPDATE EVENT");
        } else {
            KitLog.debug(TAG, "other event type." + requestEvent);
        }

        if (TextUtils.isEmpty(BaseUtils.getStringFromBundle(bundle, "requestBody"))) {
            callErrorListener(-10002, "input error");
            KitLog.error(TAG, "sendEventRequest null EXT_REQUEST");
            return;
        }
        // A new text or voice-context request removes any pending audio retry.
        if ("textRecognize".equals(requestEvent)
            || "updateVoiceContext".equals(requestEvent)) {
            Optional.ofNullable(this.handler).ifPresent(handler -> {
                KitLog.debug(TAG, "remove retry text recognizer");
                handler.removeMessages(MESSAGE_RETRY_SEND);
            });
        }
        appendAuthRequest(bundle);
        // Text mode goes to the subclass; otherwise the bundle is posted as a string request whose
        // reply goes to postRequestListener.
        if (isTextMode) {
            doTextRecEventSend(bundle, session, isFailRetry, isClearSession);
        } else {
            this.httpReqSender.doPostEventStringAsync(new ResponseHttpCallback(postRequestListener), bundle);
        }
        // Upstream data is reported as text on every path that gets this far, whether or not the
        // subclass sends it.
        OperationReportUtils.getInstance().reportDataUpstream("0",
            "text");
    }

    @Override
    public void resendNlu(Bundle bundle) {
        KitLog.debug(TAG, "resendNlu");
        if (bundle == null) {
            KitLog.warn(TAG, "resendNlu bundle is null");
            return;
        }
        // Unlike sendEventRequest, this does not check "requestBody" before posting.
        appendAuthRequest(bundle);
        this.httpReqSender.doPostEventStringAsync(new ResponseHttpCallback(postRequestListener), bundle);
        OperationReportUtils.getInstance().reportDataUpstream("0",
            "text");
    }

    public abstract WssRspCallBack getWssClientCallback(Bundle bundle, String event);

    private void reportNetworkExceptionInfo(Exception e) {
        OperationReportUtils.getInstance().getNetworkStatusCollection()
                .setException(BaseUtils.getSecureExceptionName(e));
        VoiceKitMessage kitMessage = new VoiceKitMessage();
        // Each network exception is also reported as maintenance data with original error code 99.
        kitMessage.setOriErrorCode(99);
        OperationReportUtils.getInstance().reportNluMaintenanceData(kitMessage);
    }

    public boolean isNetworkValid(boolean isTextCheck) {
        // With isTextCheck false, an offline device only returns false. The caller decides how to
        // report it.
        if (NetworkUtil.isNetworkAvailable(this.context)) {
            return true;
        }
        if (isTextCheck) {
            KitLog.info(TAG, "checkState NETWORK_NOT_AVAILABLE");
            callErrorListener(801009, "network not available");
        }
        return false;
    }

    private void handlePostResponse(String event, boolean isCachedAudio) {
        // Cleans up only for speech and text events. The audio input is stopped and the bundle
        // cleared unless the failure kept cached audio, and speech-end is marked either way.
        if (isNeedClearAudio(event)) {
            KitLog.info(TAG, "response clear audio");
            cleanBackupData();
            if (!isCachedAudio) {
                synchronized (clientLock) {
                    this.voiceRequestBundle = null;
                    Optional.ofNullable(this.sdkFactory).ifPresent(SdkFactory::stopAudioInput);
                }
            }
            this.isSpeechEnd = true;
        }
    }

    private boolean isNeedClearAudio(String event) {
        // Only "speechRecognize" and "textRecognize" replies clear the recording state when a post
        // fails.
        return ("speechRecognize".equals(event)
            || "textRecognize".equals(event));
    }

    private void notifyUpdateEventFailed(HiVoiceRecognizerListener hiVoiceRecognizerListener) {
        hiVoiceRecognizerListener.onUserEventUpdateResult(-1, null);
    }

    private void notifyWakeupFailed(int statusCode, HiVoiceRecognizerListener hiVoiceRecognizerListener) {
        hiVoiceRecognizerListener.onUploadWakeupResult(statusCode);
    }

    /**
     * Code 0 reports a successful switch to the real-machine test mode.
     */
    private void notifySwitchResult(HiVoiceRecognizerListener hiVoiceRecognizerListener) {
        hiVoiceRecognizerListener.onSwitchResult(0);
    }
}
