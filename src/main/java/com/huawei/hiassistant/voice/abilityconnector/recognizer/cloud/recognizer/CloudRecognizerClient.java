package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.recognizer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.HiVoiceRecognizerListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.fix.BusinessFixManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody2;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.AudioInput;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket.WssRspCallBack;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket.WssSocketException;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cloud recognizer client of CloudAbilityProxy. Speech goes out as one multipart request whose
 * audio streams while recorded (or, with V5, over the websocket); text and events as JSON, over
 * the websocket when the bundle asks for it. After the end of speech the DM answer is awaited
 * with the two-stage retry of AbsHiVoiceClient; a text recognition arms the DM timeout.
 */
public class CloudRecognizerClient extends AbsHiVoiceClient {
    private static final String TAG = "CloudRecognizerClient";

    private final String clientType;

    private volatile Session recognizeSession;

    public CloudRecognizerClient(Context context, HiVoiceRecognizerListener listener, String connectAddress,
        String clientType) {
        super(context, listener, connectAddress);
        this.clientType = clientType;
        BusinessFixManager.getInstance().setHiVoiceClient(this);
    }

    /**
     * The session of the latest request when the given one has its session and interaction id.
     */
    @Override
    public Session findRecognizeSession(Session session) {
        return isCurrentSession(session) ? recognizeSession : null;
    }

    /**
     * JSON event expecting an answer. Unless isClearSession (a follow-up such as FinishedTask), it
     * becomes the current request, and a text recognition arms the DM timeout.
     */
    @Override
    public void doTextRecEventSend(Bundle bundle, Session session, boolean isFailRetry, boolean isClearSession) {
        String event = BaseUtils.getStringFromBundle(bundle, "requestEvent");
        if (!isClearSession) {
            track(bundle);
            if ("textRecognize".equals(event) || "scenarioRecognize".equals(event)) {
                sendWssDmTimeoutMessage(1, session);
            }
        }
        if (TextUtils.equals("true", BaseUtils.getStringFromBundle(bundle, "isNeedWebsocket"))) {
            httpReqSender.doWssEventAsync(getWssClientCallback(bundle, event), bundle);
        } else {
            httpReqSender.doPostEventStringAsync(new ResponseHttpCallback(postRequestListener), bundle);
        }
    }

    @Override
    public WssRspCallBack getWssClientCallback(Bundle bundle, String event) {
        return new WssRspCallBack() {
            @Override
            public void onInit() {
                KitLog.debug(TAG, "wss onInit");
            }

            @Override
            public void onResult(Map<String, String> headers, String body) {
                if (isReleased) {
                    return;
                }
                try {
                    parseBoundary(headers, new JSONObject(body), event, bundle);
                } catch (JSONException e) {
                    KitLog.error(TAG, "wss result not json");
                }
            }

            @Override
            public void onError(Throwable throwable, Response<ResponseBody> response) {
                handleOnError(postRequestListener, throwable instanceof Exception ? (Exception) throwable
                    : new WssSocketException("server close socket"), event);
            }
        };
    }

    /**
     * Speech of a non-V5 recognition: recording starts, and its stream goes out as the audio part of
     * one multipart request while this bundle is the current one.
     */
    @Override
    public void startVoiceRecognize(Bundle bundle, boolean isNeedOpus) {
        KitLog.info(TAG, "startVoiceRecognize " + clientType);
        if (bundle == null || sdkFactory == null) {
            callErrorListener(-10002, "input error");
            return;
        }
        track(bundle);
        if (!isNetworkValid(true)) {
            return;
        }
        appendAuthRequest(bundle);
        synchronized (clientLock) {
            voiceRequestBundle = bundle;
            sdkFactory.setNeedOpus(isNeedOpus);
            sdkFactory.clearBackupAudioData();
            sdkFactory.getAudioInput().registerAudioInputListener(new AudioInput.AudioInputListener() {
                @Override
                public void onStartRecord(StreamRequestBody2 body) {
                    Session session = recognizeSession;
                    if (session != null && hiVoiceRecognizerListener != null) {
                        hiVoiceRecognizerListener.onBusinessFixChange(session, session.getMessageId(), body,
                            "setAudioData");
                    }
                    httpReqSender.doPostEventMultipartAsync(requestBundle -> {
                        synchronized (clientLock) {
                            return isReleased || voiceRequestBundle != requestBundle ? Optional.empty()
                                : Optional.of(body);
                        }
                    }, new ResponseHttpCallback(postRequestListener), bundle);
                }

                @Override
                public void onStopRecord() {
                    KitLog.debug(TAG, "onStopRecord");
                }
            });
            sdkFactory.startVoiceRecognize();
        }
        isSpeechEnd = false;
        Optional.ofNullable(hiVoiceRecognizerListener).ifPresent(HiVoiceRecognizerListener::onRecognizeStart);
    }

    public void startRecognize(Bundle bundle, boolean isNeedOpus) {
        startVoiceRecognize(bundle, isNeedOpus);
    }

    @Override
    public void stopRecognize(Session session) {
        executeSpeechEnd(session, false);
    }

    /**
     * The recording ends (once per recognition), the listener hears the end of speech, and the DM
     * answer is awaited: without it within the timeout the audio is sent again.
     */
    @Override
    public void executeSpeechEnd(Session session, boolean isCloudEnd) {
        if (isSpeechEnd) {
            return;
        }
        KitLog.info(TAG, "executeSpeechEnd cloud=" + isCloudEnd);
        isSpeechEnd = true;
        Optional.ofNullable(sdkFactory).ifPresent(factory -> factory.stopAudioInput());
        Optional.ofNullable(hiVoiceRecognizerListener).ifPresent(listener -> listener.onSpeechEnd(session));
        Optional.ofNullable(handler).ifPresent(messageHandler -> {
            messageHandler.removeMessages(MESSAGE_RETRY_SEND);
            messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MESSAGE_RETRY_SEND, session),
                dmWaitTimeout);
        });
    }

    public void sendTextRequest(Bundle bundle, Session session) {
        startTextRecognize(bundle, session);
    }

    /**
     * isTextMode: the event expects an answer (else it is only posted).
     */
    public void sendEvent(boolean isTextMode, Bundle bundle, Session session, boolean isClearSession) {
        updateEvent(isTextMode, bundle, session, false, isClearSession);
    }

    public void sendAudioParam(Bundle bundle) {
        track(bundle);
        sendWssAudioEvent(bundle);
    }

    public void sendRecognizeContext(Bundle bundle, Session session) {
        sendWssRecognizeEvent(bundle, session);
    }

    public void sendStreamRequestBody(Bundle bundle, boolean isNeedOpus) {
        sendWssStreamRequestBodyEvent(bundle, isNeedOpus);
    }

    public void switchRealMachine(Bundle bundle) {
        switchRealMachineTestMode(bundle);
    }

    private void track(Bundle bundle) {
        refreshLatestSession(bundle);
        recognizeSession = Optional.ofNullable(GsonUtils.toBean(BaseUtils.getStringFromBundle(bundle, "requestBody"),
            DialogRequestParam.class)).map(DialogRequestParam::getSession).orElse(null);
    }
}
