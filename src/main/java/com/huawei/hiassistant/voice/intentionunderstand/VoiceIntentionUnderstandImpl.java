/*
 * Builds the JSON request for an NLU analysis from a dialog session and some text, then asks the
 * recognize ability to run that analysis. startIntentionUnderstand is the entry point: it looks at
 * the message body (null, Intent or Bundle) and pulls out the text and any prior NLP result.
 * constructNluRecognizeParam copies the session through getNluParamSession and fills the request
 * body. That body draws on device and user info, fields of the System ClientContext payload, and
 * values held in VoiceKitSdkContext. Results go to the callback that init installs; until init
 * succeeds, a default callback only logs errors.
 */
package com.huawei.hiassistant.voice.intentionunderstand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.IntentionUnderstandInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.CountryUtil;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.PackageUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluRecognizeParam;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;

/**
 * Implement IntentionUnderstandInterface to conduct text understanding
 */
public class VoiceIntentionUnderstandImpl implements IntentionUnderstandInterface {
    /**
     * Key used both ways: read from an incoming Bundle, and written into the extras Intent passed
     * to startNluAnalyze.
     */
    private static final String IS_TEXT_RECOGNIZE = "isTextRecognize";

    /**
     * Bundle keys from which the Bundle path reads the recognized text and the prior intents
     * result, which is forwarded as the NLU result.
     */
    private static final String GREEN_ASR_ORIGIN_TEXT_KEY = "origText";

    private static final String GREEN_ASR_RESULT_INTENTS = "intents";

    private static final String RO_PRODUCT_BRAND = "ro.product.brand";

    /**
     * Pattern for getFormattedDate: 24-hour clock, precise to the second.
     */
    private static final String DATA_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Header name and namespace that locate the client-context payload among the dialog contexts,
     * from which activeDialogue, rejectionMode, isTtsSpeaking and wakeUpWord are read.
     */
    private static final String NAME_CLIENT_CONTEXT = "ClientContext";

    private static final String NAMESPACE_SYSTEM = "System";

    /**
     * The constructor suffixes the session, so log lines can be told apart per instance.
     */
    private String tag = "VoiceIntentionUnderstandImpl";

    /**
     * Replaced only by a non-null callback passed to init.
     */
    private CallBack intentionUnderstandCallBack;

    /**
     * constructor，initial related resources
     * @param session session
     */
    public VoiceIntentionUnderstandImpl(String session) {
        // For example, session "abc" gives the tag "VoiceIntentionUnderstandImpl_abc".
        tag = tag + "_" + session;
        // Placeholder so that results arriving before init are logged instead of hitting a null
        // callback.
        intentionUnderstandCallBack = new CallBack() {
            @Override
            public void onStart(String message) {
                KitLog.error(tag, "unexpected method onStart call");
            }

            @Override
            public void onResult(AssistantMessage<?> message) {
                KitLog.error(tag, "unexpected method onResult call");
            }

            @Override
            public void onTextResult(AssistantMessage<?> message, boolean isReject) {
                KitLog.error(tag, "unexpected method onResult call");
            }
        };
    }

    /**
     * The session copy is built first because the body reads the message id, session, interaction
     * and agent ids and the full-duplex flag from that copy, not from the caller's session.
     */
    private String constructNluRecognizeParam(Session session, String text, String nlpResult) {
        NluRecognizeParam nluRecognizeParam = new NluRecognizeParam();
        Session nluParamSession = getNluParamSession(session);
        nluRecognizeParam.setSession(nluParamSession);
        nluRecognizeParam.setBody(getNluParamRecognizeBody(text, nlpResult, nluParamSession));
        String nluParam = GsonUtils.toJson(nluRecognizeParam);
        KitLog.debug(tag, "nlu params is : {}", nluParam);
        return nluParam;
    }

    /**
     * Always returns a non-null object; its fields are set only when the client-context payload
     * holds an activeDialogue object, with expectedIntent falling back to "" and isNeedClarify to
     * false when those keys are missing.
     */
    private NluRecognizeParam.ActiveDialogue getActiveDialogue(DialogRequestParam dialogRequestParam) {
        NluRecognizeParam.ActiveDialogue activeDialogue = new NluRecognizeParam.ActiveDialogue();
        Optional.ofNullable(Optional.ofNullable(dialogRequestParam).map(par -> par.getContexts())
                .map(headerPayloads -> BaseUtils.parseHeaderPayload(headerPayloads, NAME_CLIENT_CONTEXT,
                        NAMESPACE_SYSTEM)).map(HeaderPayload::getPayload).map(Payload::getJsonObject).map(
                object -> object.getAsJsonObject("activeDialogue")).orElse(null))
        .ifPresent(object -> activeDialogue.setExpectedIntent(Optional.ofNullable(object.get(
            "expectedIntent")).map(JsonElement::getAsString).orElse(""))
            .setNeedClarify(Optional.ofNullable(object.get(
            "isNeedClarify")).map(JsonElement::getAsBoolean).orElse(
            Boolean.FALSE)));
        return activeDialogue;
    }

    /**
     * A new SimpleDateFormat is made on each call because instances are not thread-safe; it
     * formats the current time in the default time zone.
     */
    public static String getFormattedDate() {
        long timeMillis = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat(DATA_FORMAT);
        return format.format(new Date(timeMillis));
    }

    private NluRecognizeParam.DeviceInfo getNluParamDeviceInfo() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        NluRecognizeParam.DeviceInfo deviceInfo = new NluRecognizeParam.DeviceInfo();
        deviceInfo.setSysVersion(PackageUtil.getAppVersionByCache(context))
                .setDevF(DeviceUtil.getDevF(context))
                .setDeviceType(DeviceUtil.getDeviceName())
                .setDeviceBrand(DeviceUtil.getDeviceBrand());
        return deviceInfo;
    }

    /**
     * requestType is "LLM" when the SDK config reports LLM support and "NLU" otherwise. A fresh
     * UUID is generated as the request id on every call. firstDialog is looked up in the
     * full-duplex state manager by session, interaction and agent id.
     */
    private NluRecognizeParam.NluRecognizeBody getNluParamRecognizeBody(
            String text, String nlpResult, Session nluParamSession) {
        DialogRequestParam dialogRequestParam = CommonDataUtil.getNluParamDialogRequestParam(nluParamSession);
        String requestType = IAssistantConfig.getInstance().sdkConfig().isHiaiSupportLLM()
            ? "LLM"
            : "NLU";
        return new NluRecognizeParam.NluRecognizeBody().setDeviceInfo(getNluParamDeviceInfo())
                .setUserInfo(getNluParamUserInfo(dialogRequestParam))
                .setText(TextUtils.isEmpty(text) ? "" : text)
                .setTimestamp(getFormattedDate())
                .setTimeZone(CountryUtil.getTimeZone())
                .setLanguageCode("zh")
                .setSpeechAccent(VoiceKitSdkContext.getInstance().get(
                        "speechAccent", String.class).orElse(
                    "mandarin"))
                .setMessageId(nluParamSession.getMessageId())
                .setRequestId(UuidUtils.getUuid())
                .setRequestType(requestType)
                .setFullDuplexMode(nluParamSession.isFullDuplexMode())
                .setFirstDialog(FullDuplex.stateManager().isFirstDialog(InteractionIdInfo.build(
                nluParamSession.getSessionId(), nluParamSession.getInteractionId(), nluParamSession.getAgentId())))
                .setTtsSpeaking(getTtsSpeakingState(dialogRequestParam))
                .setRejectionMode(getRejectionMode(dialogRequestParam))
                .setNluResult(nlpResult)
                .setSceneParams(CommonDataUtil.getSceneParams(dialogRequestParam))
                .setActiveDialogue(getActiveDialogue(dialogRequestParam))
                .setIdsContext(VoiceBusinessFlowCache.getInstance().getLatestIdsData());
    }

    /**
     * Works on a copy made from the caller's session, then addresses it as a startRecognize
     * message from this app's package to NLU.
     */
    private Session getNluParamSession(Session session) {
        Session newSession = CommonDataUtil.getSessionInstanceWithInitialData(session);
        String packageName = IAssistantConfig.getInstance().getAppContext().getPackageName();
        newSession.setMessageName("startRecognize")
                .setReceiver("NLU")
                .setSender(packageName);
        // Applied only when the stored wakeUpType is a String; if it is absent or of another type,
        // the copy keeps whatever value it was built with.
        if (VoiceKitSdkContext.getInstance().get(
            "wakeUpType") instanceof String) {
            newSession.setWakeupType((String) VoiceKitSdkContext.getInstance().get(
                "wakeUpType"));
        }
        return newSession;
    }

    /**
     * The uid is the "deviceId3rd" value from the SDK context, or "" if that is unset; ownerId is
     * always empty.
     */
    private NluRecognizeParam.UserInfo getNluParamUserInfo(DialogRequestParam dialogRequestParam) {
        String packageName = IAssistantConfig.getInstance().getAppContext().getPackageName();
        NluRecognizeParam.UserInfo userInfo = new NluRecognizeParam.UserInfo();
        String deviceId = VoiceKitSdkContext.getInstance().get("deviceId3rd", String.class).orElse("");
        userInfo.setHomeCountry(CountryUtil.getDeviceLocate())
                .setUid(deviceId)
                .setPackageName(packageName)
                .setOwnerId("")
                .setRoamingCountry(CountryUtil.getRoamingCountryCode())
                .setWakeUpWord(getWakeUpWord(dialogRequestParam));
        return userInfo;
    }

    /**
     * Yields null when the request param, its contexts, the client-context payload or the
     * rejectionMode key is missing at any step of the chain.
     */
    private String getRejectionMode(DialogRequestParam dialogRequestParam) {
        return Optional.ofNullable(dialogRequestParam).map(par -> par.getContexts()).map(headerPayload -> {
            return BaseUtils.parseHeaderPayload(headerPayload, NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM);
        }).map(HeaderPayload::getPayload).map(Payload::getJsonObject).map(obj -> {
            return obj.get("rejectionMode");
        }).map(JsonElement::getAsString).orElse(null);
    }

    /**
     * Defaults to false when any link of the chain or the isTtsSpeaking key is missing.
     */
    private boolean getTtsSpeakingState(DialogRequestParam dialogRequestParam) {
        return Optional.ofNullable(dialogRequestParam).map(par -> par.getContexts()).map(headerPayload -> {
            return BaseUtils.parseHeaderPayload(headerPayload, NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM);
        }).map(HeaderPayload::getPayload).map(Payload::getJsonObject).map(obj -> {
            return obj.get("isTtsSpeaking");
        }).map(JsonElement::getAsBoolean).orElse(Boolean.FALSE);
    }

    /**
     * Returns an empty array when the key is absent. If wakeUpWord is not a JSON array, Gson's
     * getAsJsonArray throws IllegalStateException, which is caught, so the empty array assigned
     * first is returned.
     */
    private JsonArray getWakeUpWord(DialogRequestParam dialogRequestParam) {
        JsonArray wakeUpWord = new JsonArray();
        try {
            wakeUpWord = Optional.ofNullable(dialogRequestParam).map(par -> par.getContexts()).map(headerPayload -> {
                return BaseUtils.parseHeaderPayload(headerPayload, NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM);
            }).map(HeaderPayload::getPayload).map(Payload::getJsonObject).map(obj -> {
                return obj.get("wakeUpWord");
            }).map(JsonElement::getAsJsonArray).orElse(new JsonArray());
        } catch (IllegalStateException e) {
            KitLog.error(tag, "IllegalStateException");
        }
        return wakeUpWord;
    }

    /**
     * pass the intention understanding result to the callback
     *
     * @param message intention understanding result
     */
    @Override
    public void handleIntentionUnderstandResult(AssistantMessage<?> message) {
        // Null messages are dropped without reaching the callback.
        if (message != null) {
            intentionUnderstandCallBack.onResult(message);
        }
    }

    /**
     * initialization method, sets the callback; a null callback is ignored
     *
     * @param intentionUnderstandCallBack callback of text understanding
     */
    @Override
    public void init(CallBack intentionUnderstandCallBack) {
        // A null argument leaves the current callback in place, which is the logging default if
        // init never succeeded.
        if (intentionUnderstandCallBack == null) {
            KitLog.error(tag, "IntentionUnderstandInterface callBack null");
            return;
        }
        this.intentionUnderstandCallBack = intentionUnderstandCallBack;
    }

    /**
     * description: starts NLU analysis for a text intent, a recognized-text bundle,
     * or an empty body when the data type is command or scenario
     */
    @Override
    public void startIntentionUnderstand(AssistantMessage<?> message) {
        if (message == null) {
            return;
        }
        Object messageBody = message.getBody();
        // With no body, analysis starts only when the SDK context dataType is COMMAND or SCENARIO,
        // using empty text, an empty NLU result and empty extras; any other type returns without
        // doing anything.
        if (messageBody == null) {
            String type = VoiceKitSdkContext.getInstance().get(
                "dataType", String.class).orElse("");
            if (TextUtils.equals(type, "COMMAND")
                    || TextUtils.equals(type, "SCENARIO")) {
                String nluParam = constructNluRecognizeParam(message.getHeader(), "", "");
                ModuleInstanceFactory.Ability.recognize().startNluAnalyze(
                    message.getHeader(), nluParam, new Intent());
            }
            return;
        }
        Intent extras = new Intent();
        // Intent body: the text comes from the "text" extra, defaulting to "", and the extras
        // always mark the request as text recognition.
        if (messageBody instanceof Intent) {
            Optional<Intent> actualInfo = BaseUtils.getTargetInstance(messageBody, Intent.class);
            Intent intent = actualInfo.get();
            String text = "";
            if (intent.hasExtra("text")) {
                text = SecureIntentUtil.getSecureIntentString(intent, "text");
            }
            String nluParam = constructNluRecognizeParam(message.getHeader(), text, "");
            extras.putExtra(IS_TEXT_RECOGNIZE, true);

            // requestType and recognize_mode are copied into the extras only when the incoming
            // Intent carries them.
            if (intent.hasExtra("requestType")) {
                extras.putExtra("requestType", SecureIntentUtil
                    .getSecureIntentString(intent, "requestType"));
            }

            if (intent.hasExtra("recognize_mode")) {
                extras.putExtra("recognize_mode", SecureIntentUtil
                    .getSecureIntentString(intent, "recognize_mode"));
            }

            // when the param does not exist, the flag is true; when it exists, its value is not judged.
            boolean isShouldSendTextToCloud = !intent.hasExtra("sendTextToCloud");
            // The raw value is forwarded as a string for downstream use, even though it does not
            // affect the flag above.
            if (intent.hasExtra("sendTextToCloud")) {
                extras.putExtra("sendTextToCloud", SecureIntentUtil.
                    getSecureIntentString(intent, "sendTextToCloud"));
            }
            // The text goes to the callback before analysis starts; the send-to-cloud flag is
            // passed in the callback's boolean argument.
            AssistantMessage<String> newMessage = AssistantMessage.builder(text, message.getHeader()).build();
            intentionUnderstandCallBack.onTextResult(newMessage, isShouldSendTextToCloud);
            ModuleInstanceFactory.Ability.recognize().startNluAnalyze(message.getHeader(), nluParam, extras);
        } else if (messageBody instanceof Bundle) {
            Optional<Bundle> targetInstance = BaseUtils.getTargetInstance(messageBody, Bundle.class);
            targetInstance.ifPresent(bundle -> {
                String text = BaseUtils.getStringFromBundle(bundle, GREEN_ASR_ORIGIN_TEXT_KEY);
                String nlpResult = BaseUtils.getStringFromBundle(bundle, GREEN_ASR_RESULT_INTENTS);
                // ext_init_if_necessary is set to false only while the network is available;
                // offline, the extra is left out.
                if (NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext())) {
                    extras.putExtra("ext_init_if_necessary", false);
                }
                // Carries the Bundle's isTextRecognize flag through to the extras, defaulting to
                // false when the key is absent.
                boolean isTextRecognizer = SecureIntentUtil.getSecureBundleBoolean(bundle, IS_TEXT_RECOGNIZE, false);
                extras.putExtra(IS_TEXT_RECOGNIZE, isTextRecognizer);
                String nluParam = constructNluRecognizeParam(message.getHeader(), text, nlpResult);
                ModuleInstanceFactory.Ability.recognize().startNluAnalyze(message.getHeader(), nluParam, extras);
            });
        } else {
            // Bodies of any other type are only logged, and no analysis starts.
            KitLog.debug(tag, "startIntentionUnderstand else");
        }
    }
}
