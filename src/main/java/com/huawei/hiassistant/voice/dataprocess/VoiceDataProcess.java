/*
 * Turns voice-assistant input into results for a registered callback. startProcess sends text
 * requests carried as an Intent to a network check, and raw audio chunks to the recognizer.
 * Intermediate JSON results become ASR display messages, and last text results go to the decision
 * service. The decision-service fallback and handleFinalResult both build a Bundle with origText,
 * intents and isTextRecognize before calling onFinalResult. The only shared state is
 * processCallback, which init replaces and every output path uses.
 */
package com.huawei.hiassistant.voice.dataprocess;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.AudioDataMessage;
import com.huawei.hiassistant.platform.base.bean.CommonHeader;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.DataProcessInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class VoiceDataProcess implements DataProcessInterface {
    private static final String TAG = "VoiceDataProcess";
    private static final String TEXT = "text";
    private static final String IS_FINISH = "isFinish";
    private static final String TYPE = "type";
    private static final String IS_TEXT_RECOGNIZE = "isTextRecognize";
    /**
     * These keys are shared between the request map built in sendAsr2DecisionService and the
     * result map read in handleFinalResult, so both sides must change together.
     */
    private static final String GREEN_ASR_DATA_ID = "hivoice";
    private static final String GREEN_ASR_EVENT_NAME = "com.huawei.intent.hivoice.greenASR";
    private static final String GREEN_ASR_SESSION_KEY = "session";
    private static final String GREEN_ASR_ORIGIN_TEXT_KEY = "origText";
    private static final String GREEN_ASR_RESULT_INTENTS = "intents";
    private static final String GREEN_ASR_IS_HIT_KEY = "isHit";

    /**
     * Starts as DefaultProcessCallback so output methods can call it before init, and init never
     * sets it to null.
     */
    private DataProcessInterface.CallBack processCallback = new DefaultProcessCallback();

    @Override
    public void init(DataProcessInterface.CallBack callBack) {
        // A null callback is logged and ignored, keeping whichever callback was set before.
        if (callBack == null) {
            KitLog.error(TAG, "VoiceDataProcessInterface CallBack null");
            return;
        }
        processCallback = callBack;
    }

    @Override
    public void startProcess(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        Object messageBody = assistantMessage.getBody();
        // An Intent body is a typed text request and keeps its header; any other body is treated
        // as an AudioDataMessage, which needs no session.
        if (messageBody instanceof Intent) {
            handleTextRecognize(assistantMessage.getHeader(), BaseUtils.getTargetInstance(messageBody, Intent.class).get());
        } else {
            handleAudioRecognize(BaseUtils.getTargetInstance(messageBody, AudioDataMessage.class).get());
        }
    }

    @Override
    public void cancelProcess() {}

    @Override
    public void handleIntermediateResult(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        // Bodies that are not a JsonObject are dropped without output.
        assistantMessage.getBody(JsonObject.class).ifPresent(dataJson -> asrDisplay(assistantMessage.getHeader(), dataJson));
    }

    @Override
    public void handleLastResult(AssistantMessage<?> assistantMessage) {
        KitLog.debug(TAG, "handleLastResult");
        if (assistantMessage == null) {
            return;
        }
        // Last results here are speech text, so they go to the decision service with
        // isTextRecognize false; non-String bodies are ignored.
        assistantMessage.getBody(String.class)
                .ifPresent(body -> sendAsr2DecisionService(assistantMessage.getHeader(), body, false));
    }

    @Override
    public void handleFinalResult(AssistantMessage<?> assistantMessage) {
        KitLog.info(TAG, "handleFinalResult");
        if (assistantMessage == null) {
            return;
        }
        assistantMessage.getBody(Map.class).ifPresent(resultMap -> {
            // origText, intents and isHit must all be present with these types to take the normal
            // path; a value of the wrong type counts as absent.
            Optional<String> origText = BaseUtils.getTargetInstance(resultMap.get(GREEN_ASR_ORIGIN_TEXT_KEY), String.class);
            Optional<String> intents = BaseUtils.getTargetInstance(resultMap.get(GREEN_ASR_RESULT_INTENTS), String.class);
            Optional<Integer> isHit = BaseUtils.getTargetInstance(resultMap.get(GREEN_ASR_IS_HIT_KEY), Integer.class);
            boolean isTextRecognize = BaseUtils.getTargetInstance(resultMap.get(IS_TEXT_RECOGNIZE), Boolean.class).orElse(false);
            // The session is parsed from the JSON string in the map; if it is missing or not a
            // String, the incoming header is used instead.
            Session session = Optional.ofNullable(resultMap.get(GREEN_ASR_SESSION_KEY))
                    .filter(sessionStr -> sessionStr instanceof String)
                    .map(sessionStr -> GsonUtils.toBean((String) sessionStr, Session.class))
                    .orElse(assistantMessage.getHeader());
            Bundle finalResultBundle = null;
            if (origText.isPresent() && intents.isPresent() && isHit.isPresent()) {
                finalResultBundle = generateFinalResultBundle(origText.get(), intents.get(), isHit.get(), isTextRecognize);
            } else {
                // An incomplete result still yields a final result, with empty intents and
                // origText defaulting to "".
                KitLog.warn(TAG, "handleDecisionServiceResult failed");
                finalResultBundle = new Bundle();
                finalResultBundle.putString(GREEN_ASR_ORIGIN_TEXT_KEY, origText.orElse(""));
                finalResultBundle.putString(GREEN_ASR_RESULT_INTENTS, "");
                finalResultBundle.putBoolean(IS_TEXT_RECOGNIZE, isTextRecognize);
            }
            // Null only when generateFinalResultBundle found both origText and intents empty; then
            // no final result is sent.
            if (finalResultBundle != null) {
                AssistantMessage newAssistantMessage = AssistantMessage.builder(finalResultBundle, session).build();
                processCallback.onFinalResult(newAssistantMessage);
            }
        });
    }

    /**
     * Builds an ASR_TEXT_DISPLAY UI message from one recognizer JSON chunk: missing text gives "",
     * missing isFinish gives false and missing type gives "asr". bg, ed, asrPreText and
     * asrPrePinyin are copied only on a finished chunk, so partial chunks carry only content and
     * type.
     */
    private void asrDisplay(CommonHeader session, JsonObject dataJson) {
        if (dataJson == null) {
            return;
        }
        String content = "";
        if (dataJson.get(TEXT) != null) {
            content = dataJson.get(TEXT).getAsString();
        }
        boolean isFinish = dataJson.get(IS_FINISH) != null && dataJson.get(IS_FINISH).getAsBoolean();
        String asrType = dataJson.get(TYPE) != null ? dataJson.get(TYPE).getAsString() : "asr";
        DisplayAsrPayload displayAsrPayload = new DisplayAsrPayload(isFinish, asrType);
        if (isFinish) {
            if (dataJson.get("bg") != null) {
                displayAsrPayload.setBg(dataJson.get("bg").getAsLong());
            }
            if (dataJson.get("ed") != null) {
                displayAsrPayload.setEd(dataJson.get("ed").getAsLong());
            }
            if (dataJson.get("asrPreText") != null) {
                displayAsrPayload.setAsrPreText(dataJson.get("asrPreText").getAsString());
            }
            if (dataJson.get("asrPrePinyin") != null) {
                displayAsrPayload.setAsrPrePinyin(dataJson.get("asrPrePinyin").getAsString());
            }
        }
        displayAsrPayload.setContent(content);
        VoiceKitMessage voiceKitMessage = VoiceKitMessage.buildUiMessage(UiMessageType.ASR_TEXT_DISPLAY, displayAsrPayload);
        voiceKitMessage.setSession(session);
        processCallback.onIntermediateResult(voiceKitMessage);
        // The text itself is logged only with debug logging on; otherwise only its length is
        // logged, e.g. "hello" logs 5.
        KitLog.info(TAG, "handlePartialAsr ="
                + (IAssistantConfig.getInstance().isLogDebug() ? content : (content != null) ? content.length() : 0));
    }

    /**
     * Returns null only when both strings are empty; either one alone is enough. isHit above 0
     * keeps the intents, while 0 or any negative value replaces them with "", e.g. isHit 0 keeps
     * origText but sends empty intents.
     */
    private Bundle generateFinalResultBundle(String origText, String intents, int isHit, boolean isTextRecognize) {
        if (TextUtils.isEmpty(origText) && TextUtils.isEmpty(intents)) {
            KitLog.warn(TAG, "origText or intents is null");
            return null;
        }
        Bundle finalResultBundle = new Bundle();
        finalResultBundle.putString(GREEN_ASR_ORIGIN_TEXT_KEY, origText);
        finalResultBundle.putBoolean(IS_TEXT_RECOGNIZE, isTextRecognize);
        if (isHit > 0) {
            KitLog.debug(TAG, "hit, handleProcessCallback");
            finalResultBundle.putString(GREEN_ASR_RESULT_INTENTS, intents);
        } else {
            KitLog.debug(TAG, "Not hit, handleProcessCallback");
            finalResultBundle.putString(GREEN_ASR_RESULT_INTENTS, "");
        }
        return finalResultBundle;
    }

    private void handleTextRecognize(CommonHeader header, Intent intent) {
        KitLog.info(TAG, "handle recognizer intent");
        if (intent == null) {
            KitLog.warn(TAG, "handleTextRecognize intent is null");
            return;
        }
        // Marks the operation report as a text request and stamps the current time as the end of
        // input before routing.
        OperationReportUtils.getInstance().getOperationNluIntentionCollect().setReqType("text")
                .setSpeechEndTime(System.currentTimeMillis());
        String origText = SecureIntentUtil.getSecureIntentString(intent, TEXT);
        // With network available, the whole Intent is passed on as a DATA last result without
        // querying the decision service; offline, the text extra goes to the decision service with
        // isTextRecognize true.
        if (NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
            KitLog.debug(TAG, "network is Available，no need query DS");
            AssistantMessage assiAssistantMessage = AssistantMessage.builder(intent, header).build();
            processCallback.onLastResult(LastResultCode.DATA, assiAssistantMessage);
        } else {
            sendAsr2DecisionService(header, origText, true);
        }
    }

    private void handleAudioRecognize(AudioDataMessage audioDataMessage) {
        if (audioDataMessage == null) {
            KitLog.warn(TAG, "handleAudioRecognize audioDataMessage is null");
            return;
        }
        // Chunks of size 0 are not written to the recognizer.
        if (audioDataMessage.getSize() > 0) {
            ModuleInstanceFactory.Ability.recognize().writeAudio(audioDataMessage.getBuffers(), audioDataMessage.getVolume());
        }
    }

    /**
     * Builds a new Session from the given one with sender set to this app's package name and
     * receiver "DS". It stores that session as a JSON string in the event params, next to the text
     * and the isTextRecognize flag.
     */
    private void sendAsr2DecisionService(Session session, String asrText, boolean isTextRecognize) {
        KitLog.debug(TAG, "sendAsr2DecisionService");
        String sourceDeviceName = IAssistantConfig.getInstance().getAppContext().getPackageName();
        Session reqSession = new Session(session);
        reqSession.setSender(sourceDeviceName).setReceiver("DS");
        String sessionStr = GsonUtils.toJson(reqSession);
        Map<String, Object> params = new HashMap<>();
        params.put(GREEN_ASR_SESSION_KEY, sessionStr);
        params.put(GREEN_ASR_ORIGIN_TEXT_KEY, asrText);
        params.put(IS_TEXT_RECOGNIZE, isTextRecognize);
        boolean isInitEngineFinished = ModuleInstanceFactory.Ability.decisionService().isInitEngineFinished();
        // The event fires only when the decision-service engine has finished initializing, the
        // platform version check passes and the device name is not "builtinCar". Otherwise a final
        // result with empty intents is sent at once with the original session.
        if (isInitEngineFinished && PropertyUtil.isGreaterThanEmuiEleven()
                && !TextUtils.equals(DeviceUtil.getDeviceName(), "builtinCar")) {
            ModuleInstanceFactory.Ability.decisionService().executeEvent(GREEN_ASR_EVENT_NAME, GREEN_ASR_DATA_ID, params, true);
        } else {
            KitLog.debug(TAG, "not init or 10.x not support");
            Bundle finalResultBundle = new Bundle();
            finalResultBundle.putString(GREEN_ASR_ORIGIN_TEXT_KEY, asrText);
            finalResultBundle.putString(GREEN_ASR_RESULT_INTENTS, "");
            finalResultBundle.putBoolean(IS_TEXT_RECOGNIZE, isTextRecognize);
            AssistantMessage assiAssistantMessage = AssistantMessage.builder(finalResultBundle, session).build();
            processCallback.onFinalResult(assiAssistantMessage);
        }
    }
}
