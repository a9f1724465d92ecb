/*
 * Routes recognition input and results to a callback: text requests arrive as an Intent body, and
 * audio arrives as an AudioDataMessage that is written to the recognizer. Text received while a
 * network is available is passed straight on as a last result. Text received without a network,
 * and any string last result, goes to sendAsr2DecisionService. That method either raises a
 * decision-service event carrying session JSON, the text and a flag, or answers at once with a
 * bundle holding no intents. handleFinalResult reads those same keys plus intents and isHit from a
 * map body and sends a bundle to onFinalResult, while handleIntermediateResult turns JSON ASR
 * updates into UI display messages.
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

/**
 * 数据处理相关功能
 *
 */
public class VoiceDataProcessImpl implements DataProcessInterface {
    /**
     * These keys are shared by the event arguments built in sendAsr2DecisionService, the map read
     * in handleFinalResult and the bundles passed to onFinalResult, so they must match on every
     * side.
     */
    private static final String GREEN_ASR_SESSION_KEY = "session";
    private static final String GREEN_ASR_ORIGIN_TEXT_KEY = "origText";
    private static final String GREEN_ASR_RESULT_INTENTS = "intents";
    private static final String GREEN_ASR_IS_HIT_KEY = "isHit";
    private static final String GREEN_ASR_EVENT_NAME = "com.huawei.intent.hivoice.greenASR";
    private static final String GREEN_ASR_DATA_ID = "hivoice";
    private static final String IS_TEXT_RECOGNIZE = "isTextRecognize";
    /**
     * Field names read from the JSON object in asrDisplay.
     */
    private static final String IS_FINISH = "isFinish";
    private static final String TYPE = "type";
    private static final String TEXT = "text";
    private String tag = "VoiceDataProcessImpl";
    /**
     * Starts as a ProcessCallbackImpl and is replaced only by a non-null callback passed to init.
     */
    private CallBack processCallback;

    public VoiceDataProcessImpl(String tag) {
        // Appends the given suffix to the log tag; for example, suffix A gives
        // VoiceDataProcessImpl_A.
        this.tag = this.tag + "_" + tag;
        this.processCallback = new ProcessCallbackImpl();
    }

    @Override
    public void init(CallBack callback) {
        if (callback == null) {
            KitLog.error(tag, "VoiceDataProcessInterface CallBack null");
            return;
        }
        processCallback = callback;
    }

    @Override
    public void startProcess(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }

        // 根据消息体类型分别处理文本识别和音频识别
        Object object = assistantMessage.getBody();
        // 文本识别
        if (object instanceof Intent) {
            // Any body other than an Intent is taken as audio.
            handleTextRecognize(assistantMessage.getHeader(),
                    BaseUtils.getTargetInstance(object, Intent.class).get());
        } else {
            // 音频识别
            handleAudioRecognize(assistantMessage.getHeader(),
                    BaseUtils.getTargetInstance(object, AudioDataMessage.class).get());
        }
    }


    private void asrDisplay(CommonHeader commonHeader, JsonObject asrInfomation) {
        if (asrInfomation == null) {
            return;
        }
        // Missing fields take defaults: text becomes empty, isFinish becomes false and type
        // becomes asr.
        boolean isTextValid = asrInfomation.get(TEXT) != null;
        String text = isTextValid ? asrInfomation.get(TEXT).getAsString() : "";
        boolean isFinish = false;
        if (asrInfomation.get(IS_FINISH) != null) {
            isFinish = asrInfomation.get(IS_FINISH).getAsBoolean();
        }
        String type = "asr";
        if (asrInfomation.get(TYPE) != null) {
            type = asrInfomation.get(TYPE).getAsString();
        }

        DisplayAsrPayload asrPayload = new DisplayAsrPayload(isFinish, type);
        // bg, ed, asrPreText and asrPrePinyin are copied only for a finished result; partial
        // results carry just the content, the type and the finish flag.
        if (isFinish) {
            if (asrInfomation.get("bg") != null) {
                asrPayload.setBg(asrInfomation.get("bg").getAsLong());
            }
            if (asrInfomation.get("ed") != null) {
                asrPayload.setEd(asrInfomation.get("ed").getAsLong());
            }
            if (asrInfomation.get("asrPreText") != null) {
                asrPayload.setAsrPreText(asrInfomation.get("asrPreText").getAsString());
            }
            if (asrInfomation.get("asrPrePinyin") != null) {
                asrPayload.setAsrPrePinyin(asrInfomation.get("asrPrePinyin").getAsString());
            }
        }
        asrPayload.setContent(text);
        VoiceKitMessage message = VoiceKitMessage.buildUiMessage(UiMessageType.ASR_TEXT_DISPLAY, asrPayload);
        message.setSession(commonHeader);
        processCallback.onIntermediateResult(message);
        // Logs the text itself only in debug logging mode and otherwise only its length, for
        // example 5 for a five-character result.
        KitLog.info(tag, "handlePartialAsr =" + (IAssistantConfig.getInstance().isLogDebug() ?
                text : text != null ? text.length() : 0));
    }

    @Override
    public void cancelProcess() {
    }

    /**
     * Returns null only when both origText and intents are empty, and handleFinalResult then sends
     * nothing. A positive isHit keeps the intents, while zero or a negative value blanks them:
     * isHit 1 with intents X gives X, and isHit 0 gives an empty string.
     */
    private Bundle generateFinalResultBundle(String origText, String intents, int isHit, boolean isTextRecognize) {
        if (TextUtils.isEmpty(origText) && TextUtils.isEmpty(intents)) {
            KitLog.warn(tag, "origText or intents is null");
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString(GREEN_ASR_ORIGIN_TEXT_KEY, origText);
        bundle.putBoolean(IS_TEXT_RECOGNIZE, isTextRecognize);
        if (isHit > 0) {
            KitLog.debug(tag, "hit, handleProcessCallback");
            bundle.putString(GREEN_ASR_RESULT_INTENTS, intents);
        } else {
            KitLog.debug(tag, "Not hit, handleProcessCallback");
            bundle.putString(GREEN_ASR_RESULT_INTENTS, "");
        }
        return bundle;
    }

    private void handleAudioRecognize(Session session, AudioDataMessage audioDataMessage) {
        if (audioDataMessage == null) {
            KitLog.warn(tag, "handleAudioRecognize audioDataMessage is null");
            return;
        }
        // Audio messages of size zero are dropped without reaching the recognizer.
        if (audioDataMessage.getSize() > 0) {
            ModuleInstanceFactory.Ability.recognize().writeAudio(session,
                    audioDataMessage.getBuffers(), audioDataMessage.getVolume());
        }
    }

    private void handleTextRecognize(CommonHeader commonHeader, Intent intent) {
        // 有网时直接回调识别结果，无网时将文本交给DS处理
        KitLog.info(tag, "handle recognizer intent");

        if (intent == null) {
            KitLog.warn(tag, "handleTextRecognize intent is null");
            return;
        }
        // Marks the request as text and records the speech end time before choosing a branch.
        OperationReportUtils.getInstance().getOperationNluIntentionCollect().setReqType("text").setSpeechEndTime(System.currentTimeMillis());
        String asrText = SecureIntentUtil.getSecureIntentString(intent, "text");
        if (NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
            // 有网，无需查询DS，直接回调
            KitLog.debug(tag, "network is Available, no need query DS");
            // The original intent and header are forwarded unchanged as a last result with code
            // DATA.
            AssistantMessage message = AssistantMessage.builder(intent, commonHeader).build();
            processCallback.onLastResult(LastResultCode.DATA, message);
        } else {
            // Without a network the text goes to the decision service, flagged as text
            // recognition.
            sendAsr2DecisionService(commonHeader, asrText, true);
        }
    }

    private void sendAsr2DecisionService(Session commonHeader, String asrText, boolean isTextRecognize) {
        KitLog.debug(tag, "sendAsr2DecisionService");

        String packageName = IAssistantConfig.getInstance().getAppContext().getPackageName();
        // Sender and receiver are set on a new Session built from the header, not on the header
        // itself.
        Session session = new Session(commonHeader);
        session.setSender(packageName).setReceiver("DS");
        String sessionJson = GsonUtils.toJson(session);
        // The session travels as JSON under the session key, which handleFinalResult reads back
        // into a Session.
        Map<String, Object> args = new HashMap<>();
        args.put(GREEN_ASR_SESSION_KEY, sessionJson);
        args.put(GREEN_ASR_ORIGIN_TEXT_KEY, asrText);
        args.put(IS_TEXT_RECOGNIZE, isTextRecognize);

        // 灌入词
        if (ModuleInstanceFactory.Ability.decisionService().isInitEngineFinished()
                && PropertyUtil.isGreaterThanEmuiEleven()
                && !TextUtils.equals(DeviceUtil.getDeviceName(), "builtinCar")) {
            // The event is raised only when the engine has finished initialising, the property
            // version check passes and the device name is not builtinCar.
            ModuleInstanceFactory.Ability.decisionService().executeEvent(GREEN_ASR_EVENT_NAME, GREEN_ASR_DATA_ID, args, true);
        } else {
            // 不支持10.0上情况，直接返回纯 asr 的结果
            KitLog.debug(tag, "not init or 10.x not support");
            // The fallback answer has the shape of a no-hit result: the original text, empty
            // intents and the text flag, sent straight to onFinalResult.
            Bundle bundle = new Bundle();
            bundle.putString(GREEN_ASR_ORIGIN_TEXT_KEY, asrText);
            bundle.putString(GREEN_ASR_RESULT_INTENTS, "");
            bundle.putBoolean(IS_TEXT_RECOGNIZE, isTextRecognize);
            AssistantMessage message = AssistantMessage.builder(bundle, commonHeader).build();
            processCallback.onFinalResult(message);
        }
    }

    @Override
    public void handleLastResult(AssistantMessage<?> assistantMessage) {
        KitLog.debug(tag, "handleLastResult");
        if (assistantMessage == null) {
            return;
        }
        // Only a String body is forwarded, flagged as not a text recognition; other bodies are
        // ignored.
        assistantMessage.getBody(String.class)
                .ifPresent(content -> sendAsr2DecisionService(assistantMessage.getHeader(), content, false));
    }

    @Override
    public void handleFinalResult(AssistantMessage<?> assistantMessage) {
        KitLog.info(tag, "handleFinalResult");
        if (assistantMessage == null) {
            return;
        }
        // A body that is not a Map is ignored.
        assistantMessage.getBody(Map.class).ifPresent(body -> {
            Optional<String> origText = BaseUtils.getTargetInstance(body.get(GREEN_ASR_ORIGIN_TEXT_KEY), String.class);
            Optional<String> intents = BaseUtils.getTargetInstance(body.get(GREEN_ASR_RESULT_INTENTS), String.class);
            Optional<Integer> isHit = BaseUtils.getTargetInstance(body.get(GREEN_ASR_IS_HIT_KEY), Integer.class);
            // A missing or non-Boolean flag counts as false.
            boolean isTextRecognize = BaseUtils.getTargetInstance(body.get(IS_TEXT_RECOGNIZE), Boolean.class)
                    .orElse(Boolean.FALSE);
            // The session JSON stored in the map is preferred; when it is absent or not a String,
            // the message header is used instead.
            Session tempSession = Optional.ofNullable(body.get(GREEN_ASR_SESSION_KEY))
                    .filter(sessionJson -> sessionJson instanceof String)
                    .map(sessionJson -> GsonUtils.toBean((String) sessionJson, Session.class))
                    .orElse(assistantMessage.getHeader());
            Bundle intentBundle;
            // The hit logic runs only when origText, intents and isHit are all present. Otherwise
            // a no-hit bundle is built with the text or an empty string, so this branch never
            // yields null.
            if (origText.isPresent() && intents.isPresent() && isHit.isPresent()) {
                intentBundle = generateFinalResultBundle(origText.get(), intents.get(), isHit.get(), isTextRecognize);
            } else {
                KitLog.warn(tag, "handleDecisionServiceResult failed");
                intentBundle = new Bundle();
                intentBundle.putString(GREEN_ASR_ORIGIN_TEXT_KEY, origText.orElse(""));
                intentBundle.putString(GREEN_ASR_RESULT_INTENTS, "");
                intentBundle.putBoolean(IS_TEXT_RECOGNIZE, isTextRecognize);
            }
            // A null bundle here means both the text and the intents were empty, so no result is
            // sent.
            if (intentBundle != null) {
                AssistantMessage message = AssistantMessage.builder(intentBundle, tempSession).build();
                processCallback.onFinalResult(message);
            }
        });
    }

    @Override
    public void handleIntermediateResult(AssistantMessage<?> assistantMessage) {
        if (assistantMessage == null) {
            return;
        }
        // Only JsonObject bodies reach asrDisplay; other bodies are ignored.
        assistantMessage.getBody(JsonObject.class)
                .ifPresent(information -> asrDisplay(assistantMessage.getHeader(), information));
    }
}
