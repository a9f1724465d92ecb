/*
 * Connects the cloud recognizer client to the platform's recognition ability interface. Public
 * methods build a DialogRequestParam, turn it into a Bundle through createBundle and hand it to
 * CloudRecognizerClient. The inner CloudRecognizeListenerImpl receives the client's callbacks,
 * reposts them to the ability-connector threads and forwards them to the optional
 * RecognizeListener. Authentication starts in initRecognizeEngine, which sends a generateToken
 * init and may fetch account tokens asynchronously; later tokens found in request payloads are
 * pushed by checkAndUpdateToken. Per-agent ASR and DM timeout checks and one voice-context check
 * are armed by energy detection, partial results and context updates, and are cancelled by
 * results, errors, cancelRecognize and destroy.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.HmsProxyFactory;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.WakeUpHeader;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.policy.RealMachineStatusManager;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.report.fault.DefaultFaultReporter;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.FixedConcurrentHashMap;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.IassistantThreadPool;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.base.util.VisibleInfoCacheManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.AsrTimeoutCheck;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.DmTimeoutCheck;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.AuthRequest;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.CloudRecognizeResult;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.HiVoiceAudioFormat;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api.HiVoiceRecognizerListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.fix.BusinessFixManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.fix.FixListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody2;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.recognizer.CloudRecognizerClient;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeErrorMapper;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.VoiceContextTimeoutCheck;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluRecognizeParam;
import com.huawei.hiassistant.voice.assistantcommander.networkcheck.NetworkChecker;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;
import com.huawei.hiassistant.voice.common.bean.DisDeviceList;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

/**
 * cloudAbility代理类
 *
 */
public class CloudAbilityProxy implements RecognizeAbilityInterface {
    private static final String TAG = "CloudAbilityProxy";

    /**
     * Keys under which the token and user id travel, both in intent extras and in JSON payloads;
     * shared by token parsing, intent handling and the events the listener builds.
     */
    private static final String PROPERTY_NAME_HW_AT = "huaweiAT";

    private static final String PROPERTY_NAME_UID = "uid";

    /**
     * Default for the cloudBusinessRespTimeout extra, in milliseconds; stopTimeout is twice the
     * effective value, so 8000 when the extra is absent.
     */
    private static final int DEFAULT_ASR_TIMEOUT = 4000;

    /**
     * Fallback wait timeout written by createDefaultAsrTimeoutCheck and
     * createDefaultDmTimeoutCheck when waitTimeout or hiTimeout is still zero.
     */
    private static final int DEFAULT_DM_TIMEOUT = 5000;

    /**
     * Milliseconds updateVoiceContext waits for a DM result before cancelling its tagged request
     * and reporting error 101.
     */
    private static final int TIME_OUT_FOR_UPDATE_VOICE_CONTEXT = 4000;

    private static final String NAMESPACE_SYSTEM = "System";

    private static final String NAME_HUAWEI_AT = "HuaweiAT";

    private static final String NAME_CLIENT_CONTEXT = "ClientContext";

    private static final String UNDER_LINE = "_";

    /**
     * Largest allowed gap in milliseconds, two minutes, between the cached and the current device
     * list; a larger gap forces an upload even when the lists match.
     */
    private static final long DEVICE_UPLOAD_MAX_INTERVAL = 120000;

    private static final String NORMAL_INIT_MODE = "normal";

    /**
     * Capacity handed to disDeviceListMap, the per-session cache of device lists.
     */
    private static final int DEVICE_UPLOAD_CACHE_MAX = 5;

    /**
     * Dialog id used when a result has no session, so that BusinessFlowId is left unchanged.
     */
    private static final long INVALID_RESULT = -1;

    /**
     * Set from the isSupportFullScene intent extra; checked both when an upload is scheduled and
     * again when the upload task runs.
     */
    private boolean isSupportFullScene = false;

    /**
     * Any initMode other than NORMAL_INIT_MODE makes initRecognizeEngine forbid account info
     * requests on HmsProxyFactory's delegate proxy.
     */
    private String initMode = NORMAL_INIT_MODE;

    /**
     * Replaced on each switch request; onSwitchResult notifies whichever listener was stored last.
     */
    private RealMachineTestListener realMachineTestListener;

    /**
     * Target test status recorded per switch request and applied to RealMachineStatusManager only
     * when the switch result code is 0.
     */
    private boolean isSwitchRealMachine;

    /**
     * Resolved for each switch request; getUrl returns it for network probes while
     * RealMachineStatusManager reports the switched status.
     */
    private String switchUrl = "";

    /**
     * Created once in the constructor and nulled by destroy; every sender checks it for null, so
     * calls after destroy do nothing.
     */
    private CloudRecognizerClient hiVoiceRecognizer;

    /**
     * Optional so that callbacks run without null checks; destroy replaces it with empty, which
     * silently drops callbacks still queued on the callback threads.
     */
    private Optional<RecognizeListener> recognizeListener;

    /**
     * Becomes true only in the listener's onInit, which posts the change to the callback thread;
     * initRecognizeEngine and destroy reset it.
     */
    private boolean isInit;

    /**
     * Response wait timeout in milliseconds read from the intent; a zero value is replaced by
     * DEFAULT_DM_TIMEOUT and written back here when a timeout check is created.
     */
    private int waitTimeout;

    /**
     * Timeout for the synchronous network probe and the checks' detect timeout; zero is replaced
     * by 1000 together with the wait timeout.
     */
    private int hiTimeout;

    private int stopTimeout;

    /**
     * Waiting types shared by notifyNetWorkWaiting and onDmTimeout; each selects a different
     * RecognizeListener waiting callback.
     */
    private static final int NETWORK_WAITING_ASR = 0;

    private static final int NETWORK_WAITING_DM = 1;

    private static final int NETWORK_WAITING_DM_PARTIAL_RESULT = 2;

    /**
     * ASR timeout checks keyed by agent id and created lazily with the timeouts current at
     * creation; cancelCountDown with "ALL" empties the map.
     */
    private final ConcurrentHashMap<String, AsrTimeoutCheck> agentAsrTimeoutCheck = new ConcurrentHashMap<>();

    /**
     * DM partial-result timeout checks keyed by agent id; entries are removed only by destroy.
     */
    private final ConcurrentHashMap<String, DmTimeoutCheck> agentDmTimeoutCheck = new ConcurrentHashMap<>();

    /**
     * One check shared by every session for updateVoiceContext replies; cancelled per session by
     * DM results and entirely by cancelRecognize and destroy.
     */
    private final VoiceContextTimeoutCheck updateVoiceContextTimeoutCheck = new VoiceContextTimeoutCheck();

    /**
     * At most one pending device upload; scheduling a new one cancels the previous task.
     */
    private DeviceInfoUploadRunnable deviceInfoUploadRunnable = null;

    /**
     * Device lists echoed back in cloud event responses, keyed by session id, with "" for messages
     * without one; isNeedUpload compares new lists against these entries.
     */
    private final FixedConcurrentHashMap<String, DisDeviceList> disDeviceListMap = new FixedConcurrentHashMap<>(DEVICE_UPLOAD_CACHE_MAX);

    private HiVoiceRecognizerListener hiVoiceRecognizerListener;

    /**
     * Resolved once in the constructor; returned by getHiVoiceAddress and used by getUrl outside
     * the switched test mode.
     */
    private String connectAddress = "";

    public CloudAbilityProxy(RecognizeListener listener) {
        KitLog.debug(TAG, "CloudAbilityProxy");
        recognizeListener = Optional.ofNullable(listener);
        // The listener has to exist before the client, which receives it at construction; it wraps
        // the fix listener that onPartialResult consults.
        hiVoiceRecognizerListener = new CloudRecognizeListenerImpl(BusinessFixManager.getInstance().getFixListener());
        Context context = IAssistantConfig.getInstance().getAppContext();
        // The client is built with this address, so it is fixed for the lifetime of this proxy;
        // later switches only change switchUrl and the switch request.
        connectAddress = GrsHelper.getInstance().getTrsAddress(context, false, DeviceUtil.getDeviceName());
        OperationReportUtils.getInstance().getOperationNluIntentionCollect().setAsServerUrl(connectAddress);
        hiVoiceRecognizer = new CloudRecognizerClient(context, hiVoiceRecognizerListener, connectAddress,
                "recognize");
    }

    /**
     * 创建common的ak、sk、hwAt、uid获取请求内容
     *
     * @param hwAt AT
     * @param uid  uid
     * @return AuthRequest
     */
    private AuthRequest createCommonAuthRequest(String hwAt, String uid) {
        // The common request supplies ak and sk; the token and uid are set only when non-empty, so
        // empty or null arguments leave the request's own values untouched.
        AuthRequest authRequest = CommonDataUtil.createAuthRequest("common");
        if (!TextUtils.isEmpty(hwAt)) {
            authRequest.setHwAt(hwAt);
        }

        if (!TextUtils.isEmpty(uid)) {
            authRequest.setUid(uid);
        }
        return authRequest;
    }

    private AsrTimeoutCheck getAsrTimeoutCheck(String agentId) {
        // computeIfAbsent creates a check on first use with the timeouts current at that moment;
        // later timeout changes do not reach checks already in the map.
        return agentAsrTimeoutCheck.computeIfAbsent(agentId, agent -> createDefaultAsrTimeoutCheck());
    }

    private DmTimeoutCheck getDmTimeoutCheck(String agentId) {
        KitLog.debug(TAG, "getDmTimeoutCheck, agentId " + agentId);
        return agentDmTimeoutCheck.computeIfAbsent(agentId, agent -> createDefaultDmTimeoutCheck());
    }

    /**
     * Session-aware cancel used for full-duplex messages; the agent's entry stays in the map.
     */
    private void cancelCountDown(Session session) {
        getAsrTimeoutCheck(session.getAgentId()).cancel(session);
    }

    /**
     * "ALL" cancels every ASR check and empties the map, so later uses create fresh checks with
     * current timeouts; any other id cancels that agent's check, creating it first if absent.
     */
    private void cancelCountDown(String agentId) {
        if (Objects.equals(agentId, "ALL")) {
            for (AsrTimeoutCheck asrTimeoutCheck : agentAsrTimeoutCheck.values()) {
                asrTimeoutCheck.cancel();
            }
            agentAsrTimeoutCheck.clear();
        } else {
            getAsrTimeoutCheck(agentId).cancel();
        }
    }

    /**
     * Command wins over scenario: with both flags true the name is commandHandle; with neither it
     * is textRecognize.
     */
    private String getMessageName(boolean isCommand, boolean isScenarioCommand) {
        if (isCommand) {
            return "commandHandle";
        } else if (isScenarioCommand) {
            return "scenarioRecognize";
        } else {
            return "textRecognize";
        }
    }

    /**
     * Returns null only when the property is absent; present values are read with Gson's
     * getAsString.
     */
    private String getStringFromJson(JsonObject jsonObject, String property) {
        JsonElement jsonElement = jsonObject.get(property);
        return jsonElement != null ? jsonElement.getAsString() : null;
    }

    /**
     * Pushes a token found in a request payload to the cloud as an updateToken init. It needs
     * non-empty ak and sk from the common auth request and stops when both getHwAt and getUid
     * report null. Called after dialog, context and NLU requests with the NAME_HUAWEI_AT payload
     * of their contexts, so a token update follows the request that carried it.
     */
    private void checkAndUpdateToken(HeaderPayload headerPayload) {
        if (headerPayload == null || headerPayload.getPayload() == null) {
            KitLog.error(TAG, "checkAndUpdateToken headerPayload is null");
            return;
        }
        JsonObject payloadJson = headerPayload.getPayload().getJsonObject();
        AuthRequest authRequest = createCommonAuthRequest(payloadJson);
        if (TextUtils.isEmpty(authRequest.getAk()) || TextUtils.isEmpty(authRequest.getSk())) {
            KitLog.warn(TAG, "empty ak sk");
            return;
        }
        if (authRequest.getHwAt() == null && authRequest.getUid() == null) {
            return;
        }
        KitLog.info(TAG, "update AT");
        handleInitCloudRecognize(authRequest, "updateToken");
    }

    private AuthRequest createCommonAuthRequest(JsonObject payloadJson) {
        // A null payload gives the plain common request, the same as a payload without token and
        // uid.
        if (payloadJson == null) {
            return createCommonAuthRequest((String) null, null);
        }
        String hwAt = getStringFromJson(payloadJson, PROPERTY_NAME_HW_AT);
        String uid = getStringFromJson(payloadJson, PROPERTY_NAME_UID);
        return createCommonAuthRequest(hwAt, uid);
    }

    private boolean isDeviceSupportRealMachineTest() {
        // A null device name becomes "" and falls through to false; only phone, hd and pad pass.
        String deviceName = Optional.ofNullable(DeviceUtil.getDeviceName()).orElse("");
        KitLog.info(TAG, "current device is " + deviceName);
        switch (deviceName) {
            case "phone":
            case "hd":
            case "pad":
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Unknown types are only logged; nothing is sent when no listener is set.
     */
    private void notifyNetWorkWaiting(int type, Session session) {
        if (type == NETWORK_WAITING_ASR) {
            recognizeListener.ifPresent(listener -> listener.onAsrWaiting(session));
        } else if (type == NETWORK_WAITING_DM) {
            recognizeListener.ifPresent(listener -> listener.onDmWaiting(session));
        } else if (type == NETWORK_WAITING_DM_PARTIAL_RESULT) {
            recognizeListener.ifPresent(listener -> listener.onDmPartialWaiting(session));
        } else {
            KitLog.error(TAG, "error type " + type);
        }
    }

    /**
     * Legacy start bundle: client context with messageName startRecognize and receiver ASR, plus
     * the audio format context, sent as a speechRecognize event.
     */
    private Bundle getStartRecognizeBundle(Session session) {
        DialogRequestParam dialogRequestParam = geCurrentContext(session, true);
        fillAudioFormat(dialogRequestParam);
        return createBundle(dialogRequestParam, "speechRecognize");
    }

    /**
     * Prefers the context stored for the session's audio stream id and falls back to the client
     * context when that does not parse; in both cases the session is re-addressed as
     * startRecognizeByFullDuplex to AS. A null session or empty stream id yields an empty Bundle,
     * which the caller still sends.
     */
    private Bundle getFullDuplexRecognizeBundle(Session session) {
        if (session == null || TextUtils.isEmpty(session.getAudioStreamId())) {
            KitLog.error(TAG, "getFullDuplexRecognizeBundle, session invalid");
            return new Bundle();
        }
        DialogRequestParam dialogRequestParam = GsonUtils.toBean(FullDuplex.stateManager()
                .getContextByAudioStreamId(session.getAudioStreamId()), DialogRequestParam.class);
        if (dialogRequestParam == null) {
            dialogRequestParam = geCurrentContext(session, true);
        }
        dialogRequestParam.getSession().setMessageName("startRecognizeByFullDuplex")
                .setReceiver("AS");
        fillAudioFormat(dialogRequestParam);
        return createBundle(dialogRequestParam, "speechRecognize");
    }

    //注意调用这个方法前，需要给dialogRequestParam上设置sessionId,interactionId,messageId,agentId等信息
    public static Bundle createBundle(DialogRequestParam dialogRequestParam, String event) {
        Bundle bundle = new Bundle();
        // Marks AiAssistant requests; startVoiceRecognize and startNluAnalyze may later overwrite
        // requestType with a value from their own input.
        if (TextUtils.equals("AiAssistant", VoiceKitSdkContext.getInstance()
                .getRecognizeContext("businessType", String.class).orElse(""))) {
            bundle.putString("requestType", "AiAssistant");
        }

        String agentId = dialogRequestParam.getSession().getAgentId();
        // Set before serialization so the value is part of requestBody.
        dialogRequestParam.getSession().setDevF("1234636");

        // The JSON round trip makes an independent copy whose session can be replaced without
        // touching the caller's object.
        String requestBody = GsonUtils.toJson(dialogRequestParam);
        DialogRequestParam requestParam = GsonUtils.toBean(requestBody, DialogRequestParam.class);
        // agentId为"1"时从请求体中移除，否则放入bundle
        if (!Objects.equals(agentId, "1")) {
            bundle.putString("agentId", dialogRequestParam.getSession().getAgentId());
        } else {
            KitLog.debug(TAG, "removeVoiceAgentId");
            removeVoiceAgentId(requestParam);
        }
        bundle.putString("requestBody", GsonUtils.toJson(requestParam));
        bundle.putString("sessionId", dialogRequestParam.getSession().getSessionId());
        bundle.putString("interactionId", String.valueOf(dialogRequestParam.getSession().getInteractionId()));
        bundle.putString("messageId", String.valueOf(dialogRequestParam.getSession().getMessageId()));
        bundle.putString("dialogId", String.valueOf(dialogRequestParam.getSession().getDialogId()));
        bundle.putString("requestEvent", event);
        bundle.putString("conversationId", String.valueOf(dialogRequestParam.getSession().getConversationId()));
        return bundle;
    }

    private static void removeVoiceAgentId(DialogRequestParam dialogRequestParam) {
        // A new Session copied from the request's session is given a null agentId and swapped in,
        // so the original Session object is not modified.
        Session session = new Session(dialogRequestParam.getSession());
        session.setAgentId(null);
        dialogRequestParam.setSession(session);
    }

    /**
     * Full-duplex audio parameter bundle built from the app context, not the client context, plus
     * audio format and any cached visible-window info. The cache key is the session id followed by
     * the interaction id cast to int, so session "s1" with interaction 3 reads key
     * "s1".concat("3"), that is "s1" + 3.
     */
    private Bundle getWssAudioParamBundle(Session session) {
        DialogRequestParam dialogRequestParam = getAudioContext(session, false);
        fillAudioFormat(dialogRequestParam);
        String visibles = VisibleInfoCacheManager.getInstance()
                .getAppVisibles(session.getSessionId() + (int) session.getInteractionId());
        fillVisibleInfo(dialogRequestParam, visibles);
        return createBundle(dialogRequestParam, "speechRecognize");
    }

    private void fillVisibleInfo(DialogRequestParam dialogRequestParam, String visibles) {
        // Missing visible info leaves the request without a UserWindow context.
        if (dialogRequestParam == null || visibles == null) {
            return;
        }
        try {
            JsonObject object = new JsonParser().parse(visibles).getAsJsonObject();
            dialogRequestParam.addContext("UserWindow", "VisibleInfo", object);
        } catch (JsonSyntaxException | IllegalStateException e) {
            KitLog.error(TAG, "JsonSyntaxException");
        }
    }

    /**
     * Builds the SpeechRecognizer/Recognize context. businessType is copied when set; for
     * AiAssistant it is then overwritten with ai_assistant_v2 and languageMode 2, source language
     * zh_CN and near_field distance are added. recognizeMode is always ASR_NLP, and the audio
     * format is attached only when its JSON is non-empty.
     */
    private void fillAudioFormat(DialogRequestParam dialogRequestParam) {
        if (dialogRequestParam == null) {
            return;
        }
        JsonObject object = new JsonObject();
        HiVoiceAudioFormat hiVoiceAudioFormat = new HiVoiceAudioFormat();
        VoiceKitSdkContext.getInstance()
                .getRecognizeContext("removeEndPunctuation", Boolean.class)
                .ifPresent(isValid -> object.addProperty("removeEndPunctuation", isValid));
        String businessType = VoiceKitSdkContext.getInstance()
                .getRecognizeContext("businessType", String.class).orElse("");
        if (!TextUtils.isEmpty(businessType)) {
            object.addProperty("businessType", businessType);
        }

        if (TextUtils.equals("AiAssistant", businessType)) {
            object.addProperty("businessType", "ai_assistant_v2");
            JsonObject recognizeOptions = new JsonObject();
            recognizeOptions.addProperty("languageMode", 2);
            object.add("recognizeOptions", recognizeOptions);

            hiVoiceAudioFormat.setSourceLang("zh_CN");
            hiVoiceAudioFormat.setSoundDistance("near_field");
        }
        object.addProperty("recognizeMode", "ASR_NLP");
        String hiVoiceAudioFormatInfo = GsonUtils.toJson(hiVoiceAudioFormat);
        if (!TextUtils.isEmpty(hiVoiceAudioFormatInfo)) {
            object.add("audioFormat", new JsonParser().parse(hiVoiceAudioFormatInfo).getAsJsonObject());
        }
        dialogRequestParam.addContext("SpeechRecognizer", "Recognize", object);
    }

    /**
     * Same shape as geCurrentContext but merges contexts and events from the app_context value;
     * empty or unparsable JSON leaves only the session header.
     */
    private DialogRequestParam getAudioContext(Session session, boolean isFullDuplex) {
        DialogRequestParam dialogRequestParam = new DialogRequestParam(session, isFullDuplex);
        dialogRequestParam.getSession().setMessageName("startRecognize")
                .setReceiver("ASR");
        String appContextStr = VoiceKitSdkContext.getInstance().get("app_context", String.class).orElse("");
        if (!TextUtils.isEmpty(appContextStr)) {
            RecognizeContext appContext = GsonUtils.toBean(appContextStr, RecognizeContext.class);
            if (appContext != null) {
                dialogRequestParam.addContexts(appContext.getContexts());
                dialogRequestParam.addEvents(appContext.getEvents());
            }
        }
        return dialogRequestParam;
    }

    /**
     * Base context for recognize requests: messageName startRecognize, receiver ASR, then contexts
     * and events from the client_context value when it parses.
     */
    private DialogRequestParam geCurrentContext(Session session, boolean isFullDuplex) {
        KitLog.info(TAG, "geCurrentContext");
        DialogRequestParam dialogRequestParam = new DialogRequestParam(session, isFullDuplex);
        dialogRequestParam.getSession().setMessageName("startRecognize")
                .setReceiver("ASR");
        String clientContextStr = VoiceKitSdkContext.getInstance()
                .get("client_context", String.class).orElse("");
        if (!TextUtils.isEmpty(clientContextStr)) {
            RecognizeContext clientContext = GsonUtils.toBean(clientContextStr, RecognizeContext.class);
            if (clientContext != null) {
                dialogRequestParam.addContexts(clientContext.getContexts());
                dialogRequestParam.addEvents(clientContext.getEvents());
            }
        }
        return dialogRequestParam;
    }

    @Override
    public void registerCallback(RecognizeAbilityMessageInterface.CallBack callback) {

    }

    @Override
    public boolean isInitEngineFinished() {
        return isInit;
    }

    /**
     * This value is stamped on every result as its source type in onResult and
     * onUserEventUpdateResult.
     */
    @Override
    public int getAbilityType() {
        return 2;
    }

    @Override
    public boolean checkSupportFeature(String featureName) {
        return true;
    }

    /**
     * Fetches account info on IassistantThreadPool; the success callback moves its work to
     * THREAD_POOL. Success stores the token and uid in VoiceKitSdkContext, where fillHwAtAndUid
     * reads them later, persists the uid, and sends an updateAccessToken init only when the
     * network is up and the privacy agreement is accepted. An empty result clears the stored
     * values and sends nothing.
     */
    private void requestHmsAsynchronous() {
        KitLog.info(TAG, "requestHmsAsynchronous");
        final Context context = IAssistantConfig.getInstance().getAppContext();
        HmsListener callback = new HmsListener() {
            @Override
            public void onSuccess(final Optional<AuthHuaweiIdConversion> authHuaweiId) {
                ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> handleOnSuccess(authHuaweiId));
            }

            private void handleOnSuccess(final Optional<AuthHuaweiIdConversion> authHuaweiId) {
                KitLog.info(TAG, "requestHmsAsynchronous success");
                updateHuaweiIdConversion(authHuaweiId);
                if (!authHuaweiId.isPresent()) {
                    return;
                }
                AuthRequest authRequest = createCommonAuthRequest(authHuaweiId.get().getAccessToken(),
                        authHuaweiId.get().getUid());
                // Without network or privacy consent the token stays stored locally and is only
                // sent later, for example by onAtUpdate.
                if (NetworkUtil.isNetworkAvailable(context)
                        && ModuleInstanceFactory.State.platformState().getSessionState().isPrivacyAgreement()) {
                    KitLog.debug(TAG, "initMode is normal, report at & uid");
                    handleInitCloudRecognize(authRequest, "updateAccessToken");
                } else {
                    KitLog.info(TAG, "network is not available or privacyAgreement is false.");
                }
            }

            @Override
            public void onFail() {
                IassistantThreadPool.getInstance().execute(() -> {
                    boolean isAtExpired = HmsProxyFactory.getHmsDelegateProxy().getLoginStatus(context);
                    if (isAtExpired) {
                        DefaultFaultReporter.getInstance().getFaultRecord().setErrorCode(-1005)
                                .setDescription("get huawei AT fail");
                        DefaultFaultReporter.getInstance().reportFault(941002006);
                    }
                });
                ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> {
                    CommonDataUtil.persistentUid(context, "");
                    KitLog.info(TAG, "requestHmsAsynchronous fail");
                });
            }
        };
        IassistantThreadPool.getInstance().execute(() -> HmsProxyFactory.getHmsDelegateProxy()
                .requestAccessInfoAsynchronous(context, callback));
    }

    /**
     * Keeps the two recognize params and the persisted uid consistent: all three are set from the
     * result, or all three are cleared.
     */
    private void updateHuaweiIdConversion(Optional<AuthHuaweiIdConversion> authHuaweiId) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (authHuaweiId.isPresent()) {
            KitLog.debug(TAG, "uid: {}", authHuaweiId.get().getUid());
            VoiceKitSdkContext.getInstance().setRecognizeParam("authHwAt",
                    authHuaweiId.get().getAccessToken());
            VoiceKitSdkContext.getInstance().setRecognizeParam("authUid",
                    authHuaweiId.get().getUid());
            CommonDataUtil.persistentUid(context, authHuaweiId.get().getUid());
        } else {
            KitLog.error(TAG, "requestHmsAsynchronous authHuaweiId is null");
            VoiceKitSdkContext.getInstance().setRecognizeParam("authHwAt", null);
            VoiceKitSdkContext.getInstance().setRecognizeParam("authUid", null);
            CommonDataUtil.persistentUid(context, "");
        }
    }

    /**
     * Reads mode and timeouts from the intent, then sends a generateToken init. The authCode
     * request is used when the SDK supports auth codes and businessType is not AiAssistant;
     * otherwise the common request must carry ak and sk, or error 14 is reported and nothing is
     * sent. isInit stays false until the client calls onInit or onAtUpdate.
     */
    @Override
    public void initRecognizeEngine(Intent intent) {
        KitLog.info(TAG, "initRecognizeEngine");
        isInit = false;

        // A null intent skips all of this and keeps the previous mode, full-scene flag and
        // timeouts.
        if (intent != null) {
            if (intent.hasExtra("isSupportFullScene")) {
                isSupportFullScene = SecureIntentUtil.getSecureIntentBoolean(intent, "isSupportFullScene", false);
            }
            // Without an initMode extra account info requests are allowed; with it, only the
            // normal mode allows them.
            if (intent.hasExtra("initMode")) {
                initMode = SecureIntentUtil.getSecureIntentString(intent, "initMode");
                KitLog.info(TAG, "initRecognizeEngine initMode is " + initMode);
                boolean isNormalMode = TextUtils.equals(initMode, NORMAL_INIT_MODE);
                HmsProxyFactory.getHmsDelegateProxy().setAllowRequestHwInfo(isNormalMode);
            } else {
                HmsProxyFactory.getHmsDelegateProxy().setAllowRequestHwInfo(true);
            }
            // Example: no timeout extras give waitTimeout 4000, stopTimeout 8000 and hiTimeout
            // 1000.
            waitTimeout = SecureIntentUtil.getSecureIntentInt(intent,
                    "cloudBusinessRespTimeout", DEFAULT_ASR_TIMEOUT);
            stopTimeout = waitTimeout * 2;
            hiTimeout = SecureIntentUtil.getSecureIntentInt(intent, "cloudDetectRespTimeout", 1000);
            AsrTimeoutCheck asrTimeoutCheck = createDefaultAsrTimeoutCheck();
            DmTimeoutCheck dmTimeoutCheck = createDefaultDmTimeoutCheck();
            asrTimeoutCheck.setWaitTimeout(waitTimeout);
            asrTimeoutCheck.setDetectTimeout(hiTimeout);
            dmTimeoutCheck.setDetectTimeout(hiTimeout);
            dmTimeoutCheck.setWaitTimeout(waitTimeout);
            KitLog.info(TAG, "waitTimeout: " + waitTimeout + "hiTimeout:" + hiTimeout);
        }
        final AuthRequest authRequest;

        if (IAssistantConfig.getInstance().sdkConfig().isSupportAuthCode() && !TextUtils.equals("AiAssistant",
                VoiceKitSdkContext.getInstance()
                        .getRecognizeContext("businessType", String.class)
                        .orElse(""))) {
            authRequest = CommonDataUtil.createAuthRequest("authCode");
            handleInitCloudRecognize(authRequest, "generateToken");
        } else {
            authRequest = CommonDataUtil.createAuthRequest("common");
            if (TextUtils.isEmpty(authRequest.getAk()) || TextUtils.isEmpty(authRequest.getSk())) {
                recognizeListener.ifPresent(listener -> listener.onError(new ErrorInfo(14,
                        "empty ak sk")));
            } else {
                handleInitCloudRecognize(authRequest, "generateToken");
                // The account token request follows the generateToken init and happens only on the
                // common path when the SDK config needs it.
                if (IAssistantConfig.getInstance().sdkConfig().isNeedHms()) {
                    requestHmsAsynchronous();
                }
            }
        }
    }

    /**
     * Every init-type request, whether generateToken, updateToken or updateAccessToken, carries
     * the current waitTimeout as cloudBusinessRespTimeout; a missing client makes it a no-op.
     */
    private void handleInitCloudRecognize(AuthRequest authRequest, String eventName) {
        Bundle bundle = createInitBundle(authRequest, eventName);
        bundle.putInt("cloudBusinessRespTimeout", waitTimeout);
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.init(bundle);
        }
    }

    /**
     * A zero in either timeout resets both to 5000 and 1000 and stores them in the fields, so the
     * fallback also affects later bundles and probes. Example: cloudBusinessRespTimeout 0 with
     * cloudDetectRespTimeout 2000 ends as waitTimeout 5000 and hiTimeout 1000, losing the 2000.
     */
    private AsrTimeoutCheck createDefaultAsrTimeoutCheck() {
        AsrTimeoutCheck asrTimeoutCheck = new AsrTimeoutCheck();
        if (waitTimeout == 0 || hiTimeout == 0) {
            KitLog.warn(TAG, "waitTimeout or hiTimeout is zero");
            waitTimeout = DEFAULT_DM_TIMEOUT;
            hiTimeout = 1000;
        }
        asrTimeoutCheck.setDetectTimeout(hiTimeout);
        asrTimeoutCheck.setWaitTimeout(waitTimeout);
        return asrTimeoutCheck;
    }

    /**
     * Same zero fallback as createDefaultAsrTimeoutCheck, writing the same fields, so whichever
     * runs first fixes the values for both.
     */
    private DmTimeoutCheck createDefaultDmTimeoutCheck() {
        DmTimeoutCheck dmTimeoutCheck = new DmTimeoutCheck();
        if (waitTimeout == 0 || hiTimeout == 0) {
            KitLog.warn(TAG, "waitTimeout or hiTimeout is zero");
            waitTimeout = DEFAULT_DM_TIMEOUT;
            hiTimeout = 1000;
        }
        dmTimeoutCheck.setDetectTimeout(hiTimeout);
        dmTimeoutCheck.setWaitTimeout(waitTimeout);
        return dmTimeoutCheck;
    }

    /**
     * Init and switch bundles take their ids from the global BusinessFlowId, not from a session,
     * and their requestBody is the serialized AuthRequest without a messageId.
     */
    private Bundle createInitBundle(AuthRequest authRequest, String event) {
        Bundle bundle = new Bundle();
        bundle.putString("requestBody", GsonUtils.toJson(authRequest));
        bundle.putString("sessionId", BusinessFlowId.getInstance().getSessionId());
        bundle.putString("agentId", BusinessFlowId.getInstance().getAgentId());
        bundle.putString("interactionId", String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        bundle.putString("dialogId", String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        bundle.putString("requestEvent", event);
        return bundle;
    }

    /**
     * Only the first matching extra is handled, in this order: personal data manager, privacy
     * agreement, user operation.
     */
    @Override
    public void updateSwitch(Intent intent) {
        KitLog.info(TAG, "updateSwitch");
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("update_personal_datamanager")) {
            handleUpdatePersonalDataManager(intent);
        } else if (intent.hasExtra("Constants.UserData.PrivacyAgreement")) {
            handlePrivacyAgreement(intent);
        } else if (intent.hasExtra("Constants.UserData.Operation")) {
            handleUserOperation(intent);
        } else {
            KitLog.debug(TAG, "other");
        }
    }

    /**
     * Acts only when the extra is true. Token and uid go into the session only when both are
     * non-empty, but the bundle always carries them, possibly null or empty. content_value is
     * parsed as a JSON object into the request content.
     */
    private void handleUpdatePersonalDataManager(Intent intent) {
        boolean hasPersonalDataManagerState = SecureIntentUtil
                .getSecureIntentBoolean(intent, "update_personal_datamanager", false);
        if (!hasPersonalDataManagerState) {
            return;
        }
        KitLog.info(TAG, "handleUpdatePersonalDataManager");
        String huaweiAT = SecureIntentUtil.getSecureIntentString(intent, PROPERTY_NAME_HW_AT);
        String uid = SecureIntentUtil.getSecureIntentString(intent, PROPERTY_NAME_UID);

        DialogRequestParam dialogRequestParam = new DialogRequestParam(null);
        dialogRequestParam.getSession().setReceiver("DataManager")
                .setMessageName("personalDataManager");
        if (!TextUtils.isEmpty(huaweiAT) && !TextUtils.isEmpty(uid)) {
            dialogRequestParam.getSession().setHuaweiAT(huaweiAT).setHwUid(uid);
        }
        if (intent.hasExtra("content_value")) {
            String contentValue = SecureIntentUtil.getSecureIntentString(intent, "content_value");
            dialogRequestParam.setContent(GsonUtils.toBean(contentValue, JsonObject.class));
        }
        Bundle bundle = createBundle(dialogRequestParam, "personalDataManager");
        bundle.putString("messageName", "personalDataManager");
        bundle.putString("receiver", "DataManager");
        bundle.putString("sender", IAssistantConfig.getInstance().getAppContext().getPackageName());
        bundle.putString("huaweiAT", huaweiAT);
        bundle.putString("hwUid", uid);
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.sendEvent(false, bundle, dialogRequestParam.getSession(), false);
        }
    }

    /**
     * Only revocation, a false value, is acted on. With both token and uid extras the revocation
     * goes to AS-DMQ with those credentials; otherwise a plain CancelPrivacyAgreement goes to APA.
     */
    private void handlePrivacyAgreement(Intent intent) {
        boolean isPrivacyAgreement = SecureIntentUtil.getSecureIntentBoolean(intent,
                "Constants.UserData.PrivacyAgreement", false);
        if (!isPrivacyAgreement) {
            KitLog.info(TAG, "CancelPrivacyAgreement");

            if (intent.hasExtra(PROPERTY_NAME_HW_AT) && intent.hasExtra(PROPERTY_NAME_UID)) {
                doCancelPrivacyAgreementByDevUid(intent);
            } else {
                doCancelPrivacyAgreement();
            }
        }
    }

    private void doCancelPrivacyAgreement() {
        KitLog.info(TAG, "doCancelPrivacyAgreement");
        DialogRequestParam dialogRequestParam = new DialogRequestParam(null);
        dialogRequestParam.getSession().setReceiver("APA")
                .setMessageName("CancelPrivacyAgreement");
        Bundle bundle = createBundle(dialogRequestParam, "CancelPrivacyAgreement");
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.sendEvent(false, bundle, dialogRequestParam.getSession(), false);
        }
    }

    /**
     * Same bundle layout as the personal data manager request, but the credentials are always set
     * on the session, even when empty.
     */
    private void doCancelPrivacyAgreementByDevUid(Intent intent) {
        KitLog.info(TAG, "doCancelPrivacyAgreementByDevUid");
        String huaweiAT = SecureIntentUtil.getSecureIntentString(intent, PROPERTY_NAME_HW_AT);
        String uid = SecureIntentUtil.getSecureIntentString(intent, PROPERTY_NAME_UID);

        DialogRequestParam dialogRequestParam = new DialogRequestParam(null);
        dialogRequestParam.getSession().setHuaweiAT(huaweiAT).setHwUid(uid).setReceiver("AS-DMQ")
                .setMessageName("cancelPrivacyAgreementByDevUid");
        // The event has an empty payload; the credentials travel in the session and as bundle
        // strings.
        dialogRequestParam.addEvent(NAMESPACE_SYSTEM,
                "CancelPrivacyAgreementByDevUid", new JsonObject());
        Bundle bundle = createBundle(dialogRequestParam, "cancelPrivacyAgreementByDevUid");
        bundle.putString("messageName", "cancelPrivacyAgreementByDevUid");
        bundle.putString("receiver", "AS-DMQ");
        bundle.putString("sender", IAssistantConfig.getInstance().getAppContext().getPackageName());
        bundle.putString("huaweiAT", huaweiAT);
        bundle.putString("hwUid", uid);
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.sendEvent(false, bundle, dialogRequestParam.getSession(), false);
        }
    }

    /**
     * Only DeleteUserExperienceVoice is handled; a non-empty store uuid from the extra is attached
     * to the session as its improve uuid.
     */
    private void handleUserOperation(Intent intent) {
        String userOperation = SecureIntentUtil.getSecureIntentString(intent, "Constants.UserData.Operation");
        if (!TextUtils.equals("DeleteUserExperienceVoice", userOperation)) {
            return;
        }

        KitLog.info(TAG, "DeleteUserExperienceVoice");

        DialogRequestParam dialogRequestParam = new DialogRequestParam(null);
        dialogRequestParam.getSession().setReceiver("APA")
                .setMessageName("DeleteUserExperienceVoice");

        if (intent.hasExtra("Constants.UserData.HuaShanVoiceStoreUuid")) {
            String uuid = SecureIntentUtil.getSecureIntentString(intent, "Constants.UserData.HuaShanVoiceStoreUuid");
            if (!TextUtils.isEmpty(uuid)) {
                dialogRequestParam.getSession().setImproveUuid(uuid);
            }
        }
        Bundle bundle = createBundle(dialogRequestParam, "DeleteUserExperienceVoice");
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.sendEvent(false, bundle, dialogRequestParam.getSession(), false);
        }
    }

    /**
     * A null intent reports error 2 with the session and starts nothing, not even a device upload.
     * Otherwise recognition starts and an upload is scheduled when full scene is supported.
     */
    @Override
    public void startRecognize(Session session, Intent intent) {
        KitLog.info(TAG, "startRecognize");
        if (intent == null) {
            recognizeListener.ifPresent(listener -> listener.onError(new ErrorInfo(2,
                    "invalid input parameter", session)));
            return;
        }
        startVoiceRecognize(session, intent);
        uploadDeviceInfo(session);
    }

    /**
     * Two protocols: with V5 support a fresh audio stream id is assigned and audio parameters,
     * stream request body and recognize context are sent in that order; otherwise one legacy
     * startRecognize bundle is sent. Each path registers an audio fixer with its bundles before
     * sending.
     */
    private void startVoiceRecognize(Session session, Intent intent) {
        if (hiVoiceRecognizer == null) {
            KitLog.error(TAG, "hiVoiceRecognizer is null");
            return;
        }
        // needCompress is true only when audioEncoding is present and not opus; an absent extra
        // leaves it false.
        boolean needCompress = false;
        if (intent.hasExtra("audioEncoding")) {
            String audioEncoding = SecureIntentUtil.getSecureIntentString(intent, "audioEncoding");
            needCompress = !TextUtils.equals(audioEncoding, "opus");
        }
        if (IAssistantConfig.getInstance().sdkConfig().isSupportV5()) {
            // The stream id has to be set before the bundles are built, because both serialize
            // this session.
            session.setAudioStreamId(UuidUtils.getUuid());
            Bundle audioFormat = getWssAudioParamBundle(session);
            Bundle bundle = getWssRecognizeContextBundle(session);
            BusinessFixManager.getInstance().addAudioFixerV5(session, "audio", audioFormat, bundle, needCompress);
            hiVoiceRecognizer.sendAudioParam(audioFormat);
            sendFullDuplexStreamRequestBodyEvent(session, intent);
            // requestType is added to the context bundle after the fixer received that bundle
            // object and before it is sent.
            if (intent.hasExtra("requestType")) {
                String requestType = SecureIntentUtil.getSecureIntentString(intent, "requestType");
                if (!TextUtils.isEmpty(requestType)) {
                    bundle.putString("requestType", requestType);
                }
            }
            hiVoiceRecognizer.sendRecognizeContext(bundle, session);
        } else {
            Bundle bundle = getStartRecognizeBundle(session);
            if (intent.hasExtra("requestType")) {
                String requestType = SecureIntentUtil.getSecureIntentString(intent, "requestType");
                if (!TextUtils.isEmpty(requestType)) {
                    bundle.putString("requestType", requestType);
                }
            }
            BusinessFixManager.getInstance().addAudioFixer(session, "audio", bundle, needCompress);
            // Here a present audioEncoding passes true unless it is opus, and an absent one passes
            // true.
            if (intent.hasExtra("audioEncoding")) {
                String audioEncoding = SecureIntentUtil.getSecureIntentString(intent, "audioEncoding");
                KitLog.info(TAG, "audioEncoding is " + audioEncoding);
                hiVoiceRecognizer.startRecognize(bundle, !TextUtils.equals(audioEncoding, "opus"));
            } else {
                KitLog.info(TAG, "audioEncoding is no hasExtra ");
                hiVoiceRecognizer.startRecognize(bundle, true);
            }
        }
    }

    @Override
    public void writeAudio(Session session, byte[] audio) {
        // Only the bytes reach the client; the session argument is not passed on.
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.writeAudio(audio);
        }
    }

    @Override
    public void stopRecognize(Session session) {
        KitLog.info(TAG, "stopRecognize");
        if (hiVoiceRecognizer != null) {
            // The session is registered with the fixer before the client stops, then only the
            // agent's ASR check is cancelled; DM and voice-context checks keep running.
            BusinessFixManager.getInstance().addSecSessionInfo(session);
            hiVoiceRecognizer.stopRecognize(session);
        }
        cancelCountDown(session.getAgentId());
    }

    /**
     * Full teardown for one session: the pending device upload, the client request, the fixer's
     * active state, the agent's ASR and DM checks and the shared voice-context check. Also called
     * when a DM partial-result timeout is not absorbed by the fixer.
     */
    @Override
    public void cancelRecognize(Session session) {
        KitLog.info(TAG, "cancelRecognize");
        if (deviceInfoUploadRunnable != null) {
            KitLog.info(TAG, "cancel deviceInfoUploadRunnable");
            deviceInfoUploadRunnable.cancel();
            deviceInfoUploadRunnable = null;
        }
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.cancelRecognize(session);
            BusinessFixManager.getInstance().dispatchBusinessState(session, "switchActiveToFalse");
        }
        cancelCountDown(session.getAgentId());
        getDmTimeoutCheck(session.getAgentId()).cancel();
        updateVoiceContextTimeoutCheck.cancel();
    }

    /**
     * Afterwards the client is null and the listener empty, so every public method and every
     * queued callback does nothing. All ASR and DM checks, the voice-context check and any pending
     * upload are cancelled. The client is only ever created in the constructor, so a new instance
     * is needed to recognize again.
     */
    @Override
    public void destroy() {
        KitLog.debug(TAG, "destroy");
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.destroy();
            hiVoiceRecognizer = null;
        }
        isInit = false;
        recognizeListener = Optional.empty();
        hiVoiceRecognizerListener = null;
        disDeviceListMap.clear();
        cancelCountDown("ALL");
        for (DmTimeoutCheck dmTimeoutCheck : agentDmTimeoutCheck.values()) {
            dmTimeoutCheck.cancel();
        }
        agentDmTimeoutCheck.clear();
        updateVoiceContextTimeoutCheck.cancel();
        if (deviceInfoUploadRunnable != null) {
            deviceInfoUploadRunnable.cancel();
            deviceInfoUploadRunnable = null;
        }
    }

    /**
     * Sends voice contexts to DM as a text request; messageName becomes updateClientContext when
     * the input's session asks for it. When a timeout check is requested, the previous check for
     * this session is cancelled and a 4000 ms check armed; on expiry the client request tagged
     * updateVoiceContextTag is cancelled and error 101 reported. Any DM result for the session
     * cancels it. A token in the NAME_HUAWEI_AT payload then triggers checkAndUpdateToken.
     */
    @Override
    public void updateVoiceContext(Session session, String context) {
        KitLog.info(TAG, "updateVoiceContext");
        if (TextUtils.isEmpty(context)) {
            KitLog.warn(TAG, "updateVoiceContext input is empty");
            return;
        }
        VoiceContext voiceContext = GsonUtils.toBean(context, VoiceContext.class);
        // Input without any voice context is rejected, so no request and no timeout check are
        // created.
        if (voiceContext == null || voiceContext.getVoiceContexts().isEmpty()) {
            KitLog.warn(TAG, "updateVoiceContext invalid input.");
            return;
        }

        DialogRequestParam dialogRequestParam = new DialogRequestParam(session);
        dialogRequestParam.getSession().setReceiver("DM")
                .setMessageName("updateVoiceContext");
        if (voiceContext.getSession() != null && TextUtils.equals(voiceContext.getSession().getMessageName(),
                "updateClientContext")) {
            KitLog.debug(TAG, "modifying messageName to updateClientContext.");
            dialogRequestParam.getSession().setMessageName("updateClientContext");
        }
        dialogRequestParam.addContexts(voiceContext.getVoiceContexts());
        Bundle bundle = createBundle(dialogRequestParam, "updateVoiceContext");

        if (voiceContext.isNeedTimeoutCheck()) {
            updateVoiceContextTimeoutCheck.cancel(session);
            updateVoiceContextTimeoutCheck.startCheck(session, () ->
                {
                    Optional.ofNullable(hiVoiceRecognizer).ifPresent(client -> client
                            .cancelRequest("updateVoiceContextTag"));
                    recognizeListener.ifPresent(listener -> listener.onError(new ErrorInfo(101,
                            "updateVoiceContext timeout error", session)));
                }
                , TIME_OUT_FOR_UPDATE_VOICE_CONTEXT);
        }

        // The flag travels as the string "true" and is absent otherwise.
        if (voiceContext.isNeedWebsocket()) {
            bundle.putString("isNeedWebsocket", "true");
        }
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.sendTextRequest(bundle, session);
        }
        checkAndUpdateToken(voiceContext.getVoicePayload(NAME_HUAWEI_AT, NAMESPACE_SYSTEM));
    }

    /**
     * Re-sends the given text to DM with the client context; unlike startNluAnalyze it registers
     * no fixer and runs no token check.
     */
    @Override
    public void resendNlu(Session session, String sourceStr) {
        KitLog.debug(TAG, "resendNlu");
        DialogRequestParam dialogRequestParam = new DialogRequestParam(session);
        String clientContextStr = VoiceKitSdkContext.getInstance().get("client_context",
                String.class).orElse("");
        if (!TextUtils.isEmpty(clientContextStr)) {
            RecognizeContext clientContext = GsonUtils.toBean(clientContextStr, RecognizeContext.class);
            if (clientContext != null) {
                dialogRequestParam.addContexts(clientContext.getContexts());
                dialogRequestParam.addEvents(clientContext.getEvents());
            }
        }
        dialogRequestParam.getSession().setReceiver("DM")
                .setMessageName("resendNlu");
        dialogRequestParam.addAsrRecognize(sourceStr);
        Bundle bundle = createBundle(dialogRequestParam, "resendNlu");
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.resendNlu(bundle);
        }
    }

    /**
     * Uses the stream's stored full-duplex context and also schedules a device upload for the
     * session.
     */
    @Override
    public void sendFullDuplexRecognizeEvent(Session session) {
        Bundle bundle = getFullDuplexRecognizeBundle(session);
        Optional.ofNullable(hiVoiceRecognizer).ifPresent(client -> client.sendRecognizeContext(bundle, session));
        uploadDeviceInfo(session);
    }

    /**
     * Replaces any pending upload task: the old one is flagged cancelled, so it stops before
     * uploading, and a new one runs on IassistantThreadPool. A null session gives an empty session
     * id, which maps to the "" cache key.
     */
    private void uploadDeviceInfo(Session session) {
        if (!isSupportFullScene) {
            KitLog.info(TAG, "Not support full scene.");
            return;
        }
        if (deviceInfoUploadRunnable != null) {
            deviceInfoUploadRunnable.cancel();
        }
        InteractionIdInfo interactionIdInfo = session == null
                ? InteractionIdInfo.build("", (short) 0, "")
                : InteractionIdInfo.build(session.getSessionId(), session.getInteractionId(), session.getAgentId());
        deviceInfoUploadRunnable = new DeviceInfoUploadRunnable(interactionIdInfo);
        IassistantThreadPool.getInstance().execute(deviceInfoUploadRunnable);
    }

    /**
     * Builds a DeviceInfoUpload/FullScene event with empty token and uid and, when the data is
     * valid JSON, nearDevices taken from its deviceList field; adds a ClientContext with the wifi
     * ssid and sends the result through updateVoiceEvent without a session. Empty data sends
     * nothing.
     */
    private void handleDevicesCloudRecognize(String deviceListData, String wifiSsid) {
        KitLog.debug(TAG, "handleDevicesCloudRecognize");
        if (TextUtils.isEmpty(deviceListData)) {
            return;
        }
        JsonObject payloadJsonObject = new JsonObject();
        payloadJsonObject.addProperty(PROPERTY_NAME_HW_AT, "");
        payloadJsonObject.addProperty(PROPERTY_NAME_UID, "");
        if (GsonUtils.isJsonValid(deviceListData)) {
            payloadJsonObject.add("nearDevices",
                    new JsonParser().parse(deviceListData).getAsJsonObject().get("deviceList"));
        }
        Header header = new Header("DeviceInfoUpload", "FullScene");
        Payload payload = new Payload();
        payload.setJsonObject(payloadJsonObject);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(headerPayload);
        fillWifiSsid(voiceEvent, wifiSsid);
        updateVoiceEvent(null, GsonUtils.toJson(voiceEvent));
    }

    /**
     * The ssid is "" when SSID collection is off, but the ClientContext is added in every case.
     */
    private void fillWifiSsid(VoiceEvent voiceEvent, String wifiSsid) {
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header(NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM));
        Payload payload = new Payload();
        JsonObject payloadJsonObject = new JsonObject();
        payloadJsonObject.addProperty("wifiSsid", wifiSsid);
        payload.setJsonObject(payloadJsonObject);
        headerPayload.setPayload(payload);
        voiceEvent.getContexts().add(headerPayload);
    }

    /**
     * Re-arms the agent's ASR check: any running count-down is cancelled first, then the same
     * check instance is started with two callbacks. The first runs a network probe on the
     * WeakNetDetection thread; the second reports error 17 through the fixer interceptor on the
     * error thread.
     */
    private void startAsrTimeoutCheck(Session session) {
        cancelCountDown(session.getAgentId());
        AsrTimeoutCheck asrTimeoutCheck = getAsrTimeoutCheck(session.getAgentId());
        asrTimeoutCheck.startCheck(session,
                () -> AbilityConnectorThread.WeakNetDetection.THREAD.post(() ->
                {
                    KitLog.warn(TAG, "asr " + waitTimeout + " second timeout");
                    // The probe uses hiTimeout and the active URL, so in switched test mode it
                    // targets switchUrl.
                    boolean isNetworkAvailable = NetworkChecker.isSynNetworkAvaible(hiTimeout, getUrl());
                    KitLog.warn(TAG, "asr network available : " + isNetworkAvailable);
                    // A reachable network means the server is slow rather than unreachable, so
                    // volume detection restarts; otherwise the listener is told ASR is waiting for
                    // the network.
                    if (isNetworkAvailable) {
                        KitLog.info(TAG, "heartbeat is available, restart volume detection");
                        recognizeListener.ifPresent(listener -> {
                            cancelCountDown(session.getAgentId());
                            // needCheck makes the next partial result call startAsrTimeoutCheck
                            // again; see onPartialResult. This branch does nothing when no
                            // listener is set.
                            asrTimeoutCheck.setNeedCheck(true);
                            listener.onRestartVolumeDetection(session);
                        });
                    } else {
                        notifyNetWorkWaiting(NETWORK_WAITING_ASR, session);
                    }
                }),
                () -> AbilityConnectorThread.RecognizeCallback.ERROR_THREAD.post(() -> {
                    KitLog.warn(TAG, "asr " + stopTimeout + " second timeout");
                    handleInterceptorError(session,
                            new ErrorInfo(17, "asr timeout", session));
                }));
    }

    /**
     * Blocks the calling thread until BusinessFixManager's future completes. true means the error
     * was absorbed and is not forwarded. If the wait is interrupted, the result is false, the
     * error is not forwarded and the thread's interrupt flag is set again. If the future fails,
     * the error is forwarded and the result is false.
     */
    private boolean handleInterceptorError(Session session, ErrorInfo error) {
        try {
            // Called from timeout callbacks and handleErrorResponse, all running on the
            // RecognizeCallback threads, which stay blocked until the fixer's future completes.
            boolean fixSuccess = (boolean) BusinessFixManager.getInstance().interceptError(session, error).get();
            if (fixSuccess) {
                KitLog.info(TAG, "fix success, ignore this error: " + error.getErrorMsg() + ", errorCode:"
                        + error.getErrorCode());
                return true;
            }
            recognizeListener.ifPresent(listener -> listener.onError(error));
            return false;
        } catch (InterruptedException e) {
            KitLog.error(TAG, "Error occurred while handling interceptor error: " + e.getMessage());
            Thread.currentThread().interrupt();
            return false;
        } catch (ExecutionException e) {
            KitLog.error(TAG, "Error occurred while handling interceptor error: " + e.getMessage());
            recognizeListener.ifPresent(listener -> listener.onError(error));
            return false;
        }
    }

    /**
     * Sends text to DM for understanding. The request text is the body text when requestStr parses
     * as NluRecognizeParam, otherwise requestStr itself. The context comes from the full-duplex
     * store for the stream, falling back to the client context. dataType picks the kind: COMMAND
     * sends commandHandle without ASR text and with extra routing keys, SCENARIO sends
     * scenarioRecognize, anything else textRecognize.
     */
    @Override
    public void startNluAnalyze(Session session, Bundle bundle) {
        KitLog.debug(TAG, "startNluAnalyze");
        String sourceText = SecureIntentUtil.getSecureBundleString(bundle, "requestStr", "");
        NluRecognizeParam nluRecognizeParam = GsonUtils.toBean(sourceText, NluRecognizeParam.class);
        if (nluRecognizeParam != null && nluRecognizeParam.getBody() != null) {
            sourceText = nluRecognizeParam.getBody().getText();
        }

        // A null session gives stream id "", and the lookup then falls back to geCurrentContext
        // when nothing parses.
        final String audioStreamId = Optional.ofNullable(session).map(Session::getAudioStreamId).orElse("");
        DialogRequestParam dialogRequestParam = GsonUtils.toBean(FullDuplex.stateManager().getContextByAudioStreamId(audioStreamId),
                DialogRequestParam.class);
        if (dialogRequestParam == null) {
            dialogRequestParam = geCurrentContext(session, true);
        }

        // Example: dataType COMMAND gives messageName commandHandle but event textRecognize;
        // dataType SCENARIO gives scenarioRecognize for both.
        boolean isCommand = TextUtils.equals("COMMAND", VoiceKitSdkContext.getInstance()
                .get("dataType", String.class).orElse(""));
        boolean isScenarioCommand = TextUtils.equals("SCENARIO", VoiceKitSdkContext.getInstance()
                .get("dataType", String.class).orElse(""));
        dialogRequestParam.getSession().setReceiver("DM")
                .setMessageName(getMessageName(isCommand, isScenarioCommand));
        if (!isCommand) {
            dialogRequestParam.addAsrRecognize(sourceText);
        }

        Bundle nluBundle;
        if (isScenarioCommand) {
            nluBundle = createBundle(dialogRequestParam, "scenarioRecognize");
        } else {
            nluBundle = createBundle(dialogRequestParam, "textRecognize");
        }

        if (isCommand) {
            nluBundle.putString("messageName", "commandHandle");
            nluBundle.putString("receiver", "DM");
            nluBundle.putString("sender", IAssistantConfig.getInstance().getAppContext().getPackageName());
        }

        String requestType = SecureIntentUtil.getSecureBundleString(bundle,
                "requestType", "");
        if (!TextUtils.isEmpty(requestType)) {
            nluBundle.putString("requestType", requestType);
        }

        // The fixer is registered only when the client exists, right after the request is sent.
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.sendTextRequest(nluBundle, session);
            BusinessFixManager.getInstance().addFixer(session, "text", nluBundle);
        }
        // The token payload is read from the contexts of whichever request param was chosen,
        // stored or current.
        checkAndUpdateToken(BaseUtils.parseHeaderPayload(dialogRequestParam.getContexts(), NAME_HUAWEI_AT,
                NAMESPACE_SYSTEM));
    }

    @Override
    public void sendFullDuplexAudioEvent(Session session) {
        Bundle audioParamBundle = getWssAudioParamBundle(session);
        Optional.ofNullable(hiVoiceRecognizer).ifPresent(
                client -> client.sendAudioParam(audioParamBundle));
    }

    /**
     * The intent must be non-null; an absent audioEncoding or any value other than opus passes
     * true.
     */
    @Override
    public void sendFullDuplexStreamRequestBodyEvent(Session session, Intent intent) {
        Bundle streamRequestBodyBundle = getWssStreamRequestBodyBundle(session);
        if (hiVoiceRecognizer != null) {
            if (intent.hasExtra("audioEncoding")) {
                String audioEncoding = SecureIntentUtil.getSecureIntentString(intent, "audioEncoding");
                KitLog.info(TAG, "sendFullDuplexStreamRequestBodyEvent audioEncoding is " + audioEncoding);
                hiVoiceRecognizer.sendStreamRequestBody(streamRequestBodyBundle,
                        !TextUtils.equals(audioEncoding, "opus"));
            } else {
                KitLog.info(TAG, "sendFullDuplexStreamRequestBodyEvent audioEncoding is no hasExtra ");
                hiVoiceRecognizer.sendStreamRequestBody(streamRequestBodyBundle, true);
            }
        }
    }

    /**
     * Same ids as createBundle but without a request body; agentId "1" is left out just as in
     * createBundle.
     */
    private Bundle getWssStreamRequestBodyBundle(Session session) {
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", session.getSessionId());
        if (!Objects.equals(session.getAgentId(), "1")) {
            bundle.putString("agentId", session.getAgentId());
        }
        bundle.putString("interactionId", String.valueOf(session.getInteractionId()));
        bundle.putString("messageId", String.valueOf(session.getMessageId()));
        bundle.putString("dialogId", String.valueOf(session.getDialogId()));
        bundle.putString("requestEvent", "speechRecognize");
        return bundle;
    }

    /**
     * Non-full-duplex V5 start: the client context addressed as startRecognizeByNonFullDuplex to
     * AS.
     */
    private Bundle getWssRecognizeContextBundle(Session session) {
        DialogRequestParam dialogRequestParam = geCurrentContext(session, true);
        dialogRequestParam.getSession().setMessageName("startRecognizeByNonFullDuplex")
                .setReceiver("AS");
        return createBundle(dialogRequestParam, "speechRecognize");
    }

    @Override
    public String getHiVoiceAddress() {
        return connectAddress;
    }

    /**
     * Probe target: connectAddress normally, switchUrl while RealMachineStatusManager reports the
     * switched status.
     */
    private String getUrl() {
        String mConnectAddress = this.connectAddress;
        if (RealMachineStatusManager.getInstance().isRealMachineStatus()) {
            mConnectAddress = switchUrl;
        }
        return mConnectAddress;
    }

    /**
     * Each failed check, whether unsupported device, null bundle, empty switch URL or missing ak
     * and sk, reports -1 to the listener and stops. Access info is fetched synchronously on the
     * calling thread. The manager's timeout check starts before the request is sent, and
     * onSwitchResult ignores results once that check reports a timeout.
     */
    @Override
    public void switchRealMachineTestMode(boolean isSwitch, Bundle trsBundle, RealMachineTestListener listener) {
        KitLog.info(TAG, "switchRealMachineTestMode isSwitch = " + isSwitch);
        if (listener == null) {
            KitLog.warn(TAG, "switchRealMachineTestMode failed, listener is null");
            return;
        }

        // Stored before validation, so the -1 results below and the later switch result all go to
        // this listener.
        realMachineTestListener = listener;
        if (!isDeviceSupportRealMachineTest()) {
            KitLog.warn(TAG, "current device is not support");
            realMachineTestListener.onSwitchResult(-1);
            return;
        }

        if (trsBundle == null) {
            KitLog.error(TAG, "switchRealMachineTestMode failed, bundle is null");
            realMachineTestListener.onSwitchResult(-1);
            return;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();

        // Recorded before the URL and key checks, so a request that fails afterwards still
        // overwrites the target status.
        isSwitchRealMachine = isSwitch;
        final String asDomain = BaseUtils.getStringFromBundle(trsBundle, "asDomainName");
        switchUrl = GrsHelper.getInstance().getTrsAddress(context, isSwitch, asDomain, DeviceUtil.getDeviceName());
        if (TextUtils.isEmpty(switchUrl)) {
            KitLog.error(TAG, "switchRealMachineTestMode get switchUrl is null");
            realMachineTestListener.onSwitchResult(-1);
            return;
        }

        JsonObject accessInfo = HmsProxyFactory.getHmsDelegateProxy().requestAccessInfoSynchronize(context);
        AuthRequest authRequest = createCommonAuthRequest(accessInfo);
        if (TextUtils.isEmpty(authRequest.getAk()) || TextUtils.isEmpty(authRequest.getSk())) {
            KitLog.error(TAG, "switchRealMachineTestMode ak or sk get failed");
            realMachineTestListener.onSwitchResult(-1);
            return;
        }

        RealMachineStatusManager.getInstance().startSwitchRealMachineTimeoutCheck(listener);
        handleSwitchRealMachine(authRequest, "switchRealMachine");
    }

    /**
     * Same init-style bundle as token requests, plus the resolved switch URL under recognizeUrl.
     */
    private void handleSwitchRealMachine(AuthRequest authRequest, String eventName) {
        Bundle bundle = createInitBundle(authRequest, eventName);
        bundle.putString("recognizeUrl", switchUrl);
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.switchRealMachine(bundle);
        }
    }

    /**
     * Empty arguments or JSON that is not an object report result 5 to the listener. Events and
     * contexts are nulled so the request carries only the wakeup event, whose header has a fresh
     * uuid and the session's dialog id.
     */
    @Override
    public void uploadWakeupWords(String jsonData, String sessionId) {
        KitLog.info(TAG, "uploadWakeupWords");
        if (TextUtils.isEmpty(jsonData) || TextUtils.isEmpty(sessionId)) {
            KitLog.error(TAG, "uploadWakeupWords invalid parameter");
            recognizeListener.ifPresent(listener -> listener.onUploadWakeupResult(5));
            return;
        }

        DialogRequestParam dialogRequestParam = new DialogRequestParam(null);
        WakeUpHeader wakeUpHeader = new WakeUpHeader(
                "Upload", "Wakeup",
                UuidUtils.getUuid(), String.valueOf(dialogRequestParam.getSession().getDialogId()));
        Payload payload = new Payload();
        try {
            JsonObject jsonObject = new JsonParser().parse(jsonData).getAsJsonObject();
            payload.setJsonObject(jsonObject);
        } catch (IllegalStateException | JsonParseException e) {
            KitLog.error(TAG, "Illegal json");
            recognizeListener.ifPresent(listener -> listener.onUploadWakeupResult(5));
            return;
        }
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(wakeUpHeader);
        headerPayload.setPayload(payload);
        dialogRequestParam.setWakeupWordEvent(headerPayload);
        dialogRequestParam.setEvents(null);
        dialogRequestParam.setContexts(null);
        Bundle recognizeParams = createBundle(dialogRequestParam, "wakeupWords");
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.uploadWakeupWords(recognizeParams, sessionId);
        }
    }

    /**
     * Detected speech energy arms the ASR timeout check for the session's agent.
     */
    @Override
    public void onEnergyDetected(Session session) {
        KitLog.debug(TAG, "onEnergyDetected");
        startAsrTimeoutCheck(session);
    }

    /**
     * Sends the given contexts to DM as a textRecognize request with messageName startRecognize;
     * events in the input are ignored. Reports the intention upstream and then looks for a token
     * payload in the same contexts.
     */
    @Override
    public void startDialogProcess(Session session, String recognizeContext, Intent intent) {
        KitLog.info(TAG, "startDialogProcess");
        if (TextUtils.isEmpty(recognizeContext)) {
            KitLog.warn(TAG, "startDialogProcess input is empty");
            return;
        }
        RecognizeContext context = GsonUtils.toBean(recognizeContext, RecognizeContext.class);
        if (context == null) {
            KitLog.warn(TAG, "startDialogProcess invalid input.");
            return;
        }

        DialogRequestParam dialogRequestParam = new DialogRequestParam(session);
        dialogRequestParam.getSession().setReceiver("DM")
                .setMessageName("startRecognize");
        dialogRequestParam.addContexts(context.getContexts());
        if (hiVoiceRecognizer != null) {
            hiVoiceRecognizer.sendTextRequest(createBundle(dialogRequestParam, "textRecognize"), session);
        }
        OperationReportUtils.getInstance().reportDataUpstream("0", "intention");
        checkAndUpdateToken(context.getContextsPayload(NAME_HUAWEI_AT, NAMESPACE_SYSTEM));
    }

    /**
     * At least one event is required; contexts are optional. The session may be null, as for
     * device uploads.
     */
    @Override
    public void updateVoiceEvent(Session session, String param) {
        KitLog.info(TAG, "updateVoiceEvent");
        if (TextUtils.isEmpty(param)) {
            KitLog.warn(TAG, "updateVoiceEvent input is empty");
            return;
        }
        VoiceEvent voiceEvent = GsonUtils.toBean(param, VoiceEvent.class);
        if (voiceEvent == null || voiceEvent.getEvents().isEmpty()) {
            KitLog.warn(TAG, "updateVoiceEvent invalid input.");
            return;
        }

        DialogRequestParam dialogRequestParam = new DialogRequestParam(session);
        dialogRequestParam.getSession().setReceiver("DM")
                .setMessageName("updateVoiceEvent");

        dialogRequestParam.addContexts(voiceEvent.getContexts());
        dialogRequestParam.addEvents(voiceEvent.getEvents());
        Bundle bundle = createBundle(dialogRequestParam, "updateEvent");
        if (hiVoiceRecognizer != null) {
            final Boolean isNeedWebSocket = voiceEvent.isNeedWebSocket();
            // Websocket is used unless the event sets the flag to false: null or true both give
            // true.
            hiVoiceRecognizer.sendEvent(isNeedWebSocket == null || isNeedWebSocket, bundle, session, false);
        }
    }

    /**
     * Sends an AbortBusiness System event tagged with the previous interaction: the current
     * interaction id minus one, cast to short, so 5 becomes 4 and 0 becomes -1.
     */
    @Override
    public void clearRecognizeState() {
        Header header = new Header("AbortBusiness", NAMESPACE_SYSTEM);
        Payload payload = new Payload();
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(headerPayload);
        Session session = new Session();
        session.setSessionId(BusinessFlowId.getInstance().getSessionId())
                .setAgentId(BusinessFlowId.getInstance().getAgentId())
                .setDialogId(BusinessFlowId.getInstance().getDialogId())
                .setInteractionId((short) (BusinessFlowId.getInstance().getInteractionId() - 1));
        updateVoiceEvent(session, GsonUtils.toJson(voiceEvent));
    }


    /**
     * Receives the client's callbacks. Result callbacks are posted to RecognizeCallback.THREAD and
     * errors to its ERROR_THREAD, so listener calls and timeout bookkeeping run off the client's
     * thread. It reads and writes the proxy's fields, such as isInit, the timeout maps and the
     * device cache.
     */
    public class CloudRecognizeListenerImpl implements HiVoiceRecognizerListener {
        private FixListener fixerListener;

        /**
         * Builds a NAME_HUAWEI_AT/NAMESPACE_SYSTEM event from the stored authHwAt and authUid;
         * missing values are sent as empty strings.
         */
        private void fillHwAtAndUid(DialogRequestParam dialogRequestParam) {
            String hwAt = (String) VoiceKitSdkContext.getInstance().get("authHwAt",
                    String.class).orElse("");
            String uid = (String) VoiceKitSdkContext.getInstance().get("authUid",
                    String.class).orElse("");
            JsonObject payloadJsonObject = new JsonObject();
            payloadJsonObject.addProperty(PROPERTY_NAME_HW_AT, hwAt);
            payloadJsonObject.addProperty(PROPERTY_NAME_UID, uid);
            Header header = new Header(NAME_HUAWEI_AT, NAMESPACE_SYSTEM);
            Payload payload = new Payload();
            payload.setJsonObject(payloadJsonObject);
            HeaderPayload headerPayload = new HeaderPayload();
            headerPayload.setHeader(header);
            headerPayload.setPayload(payload);
            dialogRequestParam.getEvents().add(headerPayload);
        }

        @Override
        public void onInit() {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() ->
            {
                KitLog.debug(TAG, "CloudRecognizeListenerImpl onInit");
                // The flag changes on the callback thread, so isInitEngineFinished can read false
                // for a short time after the client has reported init.
                isInit = true;
                recognizeListener.ifPresent(listener -> listener.onInit());
            });
        }

        /**
         * DM waiting notifies onDmWaiting; the partial-result type reports error 100 straight to
         * the listener, without the fixer interceptor used by the local partial timeout.
         */
        @Override
        public void onDmTimeout(int timeOutType, Session session) {
            if (timeOutType == NETWORK_WAITING_DM) {
                notifyNetWorkWaiting(NETWORK_WAITING_DM, session);
            } else if (timeOutType == NETWORK_WAITING_DM_PARTIAL_RESULT) {
                recognizeListener.ifPresent(listener -> listener.onError(new ErrorInfo(100,
                        "dm timeout", session)));
            } else {
                KitLog.warn(TAG, "error type: " + timeOutType);
            }
        }

        /**
         * A token update also counts as init when onInit has not yet run. It then sends an
         * updateEvent carrying the stored token and uid plus homeId and versionType when set.
         */
        @Override
        public void onAtUpdate() {
            KitLog.info(TAG, "onAtUpdate");
            if (!CloudAbilityProxy.this.isInit) {
                onInit();
            }
            DialogRequestParam dialogRequestParam = new DialogRequestParam(null);
            fillHwAtAndUid(dialogRequestParam);
            fillHomeIdAndVersionType(dialogRequestParam);
            if (hiVoiceRecognizer != null) {
                Bundle bundle = createBundle(dialogRequestParam, "updateEvent");
                hiVoiceRecognizer.sendEvent(false, bundle, dialogRequestParam.getSession(), false);
            }
        }

        private static final String REMOVE_FIX = "removeFix";
        private static final String SET_AUDIO_DATA = "setAudioData";

        /**
         * removeFix drops the fixer for the speech id; setAudioData stores the stream body for the
         * session and is ignored for other data types or a null session.
         */
        @Override
        public void onBusinessFixChange(Session session, String speechId, Object data, String type) {
            switch (type) {
                case REMOVE_FIX:
                    BusinessFixManager.getInstance().removeFixer(speechId);
                    break;
                case SET_AUDIO_DATA:
                    if (!(data instanceof StreamRequestBody2) || session == null) {
                        break;
                    }
                    BusinessFixManager.getInstance().setAudioRecognizeData(session,
                            "audioData", data);
                    break;
                default:
                    KitLog.warn(TAG, "no deal businessFixChange Type: " + type);
                    break;
            }
        }

        /**
         * A null session is rebuilt from BusinessFlowId and the full-duplex state. Codes 53041005
         * and 1102 are passed through unmapped, with the raw code in both fields. Other codes are
         * mapped, an empty agent id becomes "1", and mapped codes 99 and 1 go first through the
         * fixer interceptor, which reports the error itself unless absorbed; all other codes are
         * reported directly.
         */
        private void handleErrorResponse(int errCode, String extra, Session session) {
            if (session == null) {
                session = constructSession();
            }
            // Asr backup error
            if (errCode == 53041005
                    || errCode == 1102) {
                KitLog.debug(TAG, "Asr backup errorCode: {}, errorMsg {}", errCode, extra);
                Session finalSession = session;
                recognizeListener.ifPresent(listener -> listener.onError(new ErrorInfo(errCode, errCode, extra,
                        finalSession)));
            } else {
                KitLog.debug(TAG, "handleErrorResponse errorCode: {}, errorMsg {}", errCode, extra);
                int mappedErrorCode = RecognizeErrorMapper.mapErrorCode(errCode);
                if (session.getAgentId() == null || session.getAgentId().isEmpty()) {
                    session.setAgentId("1");
                }
                if (mappedErrorCode == 99 || mappedErrorCode == 1) {
                    ErrorInfo errTemp = new ErrorInfo(mappedErrorCode, errCode, extra, session);
                    boolean isErrorHandled = handleInterceptorError(session, errTemp);
                    KitLog.info(TAG, "handleInterceptorError result: " + isErrorHandled);
                    if (isErrorHandled) {
                        return;
                    }
                }

                Session finalSession = session;
                recognizeListener.ifPresent(listener -> listener.onError(new ErrorInfo(mappedErrorCode, errCode, extra,
                        finalSession)));
            }
        }

        /**
         * Parses the body on the callback thread; an unparsable body is dropped without notice.
         * After cancelling the ASR count-down, it sorts the message: error codes 105, 1102 and
         * 53041005 go to handleErrorResponse, dialogPartialResult is forwarded and re-arms the DM
         * partial timeout, and anything else is treated as a final result.
         */
        @Override
        public void onResult(CloudRecognizeResult result) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() ->
            {
                String data = result.getBody();
                VoiceKitMessage voiceKitMessage = GsonUtils.toBean(data, VoiceKitMessage.class);
                if (voiceKitMessage == null) {
                    KitLog.warn(TAG, "iaKitMessage is null");
                    return;
                }
                if (voiceKitMessage.getSession().getAgentId() == null || voiceKitMessage.getSession()
                        .getAgentId().isEmpty()) {
                    // An empty agent id is normalized to "1", the same default used by
                    // createBundle and onError.
                    voiceKitMessage.getSession().setAgentId("1");
                }
                KitLog.info(TAG, String.format(Locale.ROOT, "onDmSecureResult %s ",
                        voiceKitMessage.getSecureDmResult()));
                KitLog.debug(TAG, "onDmResult {}", data);
                // Full-duplex results cancel through the session; others cancel the whole agent's
                // check.
                if (voiceKitMessage.getSession() != null
                        && voiceKitMessage.getSession().isFullDuplexMode()) {
                    cancelCountDown(voiceKitMessage.getSession());
                } else {
                    cancelCountDown(voiceKitMessage.getSession().getAgentId());
                }

                voiceKitMessage.setEventType(result.getEvent());
                voiceKitMessage.setResultSourceType(getAbilityType());
                voiceKitMessage.setNetProtocol(result.getProtocol());
                recognizeListener.ifPresent(listener ->
                {
                    int errCode = voiceKitMessage.getErrorCode();
                    if (errCode == 105) {
                        handleErrorResponse(errCode, voiceKitMessage.getErrorMsg(), voiceKitMessage.getSession());
                    } else if (errCode == 1102) {
                        // Codes 1102 and 53041005 get fixed messages in place of the server's
                        // text.
                        handleErrorResponse(errCode, "ASR 连接失败", voiceKitMessage.getSession());
                    } else if (errCode == 53041005) {
                        handleErrorResponse(errCode, "ASR 内部报错", voiceKitMessage.getSession());
                    } else if (TextUtils.equals(voiceKitMessage.getSession().getMessageName(),
                            "dialogPartialResult")) {
                        BusinessFixManager.getInstance().dispatchBusinessState(voiceKitMessage.getSession(),
                                "cleanTime");
                        listener.onDmPartialResult(voiceKitMessage);
                        // Each partial result restarts the DM partial timeout, so the timeout
                        // measures the gap to the next partial result.
                        startDmPartialTimeoutCheck(voiceKitMessage.getSession());
                        updateVoiceContextTimeoutCheck.cancel(voiceKitMessage.getSession());
                    } else {
                        // A known dialog id becomes the global one, so later init and abort
                        // requests use it.
                        long dialogId = voiceKitMessage.getSession() != null
                                ? voiceKitMessage.getSession().getDialogId() : INVALID_RESULT;
                        if (dialogId != INVALID_RESULT) {
                            BusinessFlowId.getInstance().updateDialogId(dialogId);
                        }
                        OperationReportUtils.getInstance().getBusinessFlowRecognizeRecord().setOda("0");
                        // The finished-task event is sent before the listener sees the final
                        // result; afterwards the agent's DM check and this session's voice-context
                        // check are cancelled.
                        sendFinishedTask(voiceKitMessage);
                        listener.onResult(voiceKitMessage);
                        getDmTimeoutCheck(voiceKitMessage.getSession().getAgentId()).cancel();
                        updateVoiceContextTimeoutCheck.cancel(voiceKitMessage.getSession());
                    }
                });
            });
        }

        /**
         * Sends one FinishedTask event for the first DisplayStreamingText directive marked final;
         * the break keeps it to one event per message, and a null final flag counts as false.
         */
        public void sendFinishedTask(VoiceKitMessage voiceKitMessage) {
            for (HeaderPayload headerPayload : voiceKitMessage.getDirectives()) {
                if ("DisplayStreamingText".equals(headerPayload.getHeader().getName())) {
                    if (Optional.ofNullable(headerPayload.getPayload().getIsFinal()).orElse(Boolean.FALSE)) {
                        Session session = voiceKitMessage.getSession();
                        Bundle bundle = BusinessFixManager.getInstance().createUpdateBundle(session, "FinishedTask");
                        KitLog.info(TAG, "send finishedTask to cloud");
                        hiVoiceRecognizer.sendEvent(true, bundle, session, true);
                        break;
                    }
                }
            }
        }

        /**
         * Cancels and re-arms the agent's DM check with a network callback and a timeout callback.
         * When the probe finds the network up, the whole check restarts; when it is down, the
         * listener gets onDmPartialWaiting. On timeout, error 100 goes through the fixer
         * interceptor and, if not absorbed, the session is cancelled.
         */
        private void startDmPartialTimeoutCheck(Session session) {
            DmTimeoutCheck dmTimeoutCheck = getDmTimeoutCheck(session.getAgentId());
            dmTimeoutCheck.cancel();
            dmTimeoutCheck.startNetworkCheck(session,
                    () -> AbilityConnectorThread.WeakNetDetection.THREAD.post(() ->
                    {
                        boolean isNetworkAvailable = NetworkChecker.isSynNetworkAvaible(hiTimeout, getUrl());
                        KitLog.info(TAG, "dmPartial network available : " + isNetworkAvailable
                                + ", agentId: " + session.getAgentId());
                        if (isNetworkAvailable) {
                            startDmPartialTimeoutCheck(session);
                        } else {
                            notifyNetWorkWaiting(NETWORK_WAITING_DM_PARTIAL_RESULT, session);
                        }
                    }), true);
            dmTimeoutCheck.startTimeoutCheck(session, () -> AbilityConnectorThread.RecognizeCallback.ERROR_THREAD.post(() ->
            {
                KitLog.info(TAG, "dm timeout, agentId: " + session.getAgentId());
                ErrorInfo errorInfo = new ErrorInfo(100, "wait next dm partial result timeout", session);
                if (!handleInterceptorError(session, errorInfo)) {
                    cancelRecognize(session);
                }
            }));
        }

        /**
         * Caches the DeviceInfoUpload/FullScene payload of an event response under its session id,
         * or "" without one, stamped with the current time and ssid, so isNeedUpload can skip
         * identical uploads. A missing nearDevices list becomes an empty list.
         */
        private void saveNearDevicesToCache(VoiceKitMessage voiceKitMessage) {
            if (voiceKitMessage == null || voiceKitMessage.getEvents() == null) {
                return;
            }
            DisDeviceList deviceList = Optional.of(voiceKitMessage).map(VoiceKitMessage::getEvents)
                    .map(events -> BaseUtils.parseHeaderPayload(events,
                            "DeviceInfoUpload", "FullScene"))
                    .map(HeaderPayload::getPayload)
                    .map(Payload::getJsonObject)
                    .map(obj -> GsonUtils.toBean(obj, DisDeviceList.class))
                    .orElse(null);
            if (deviceList != null) {
                deviceList.setTimeMillis(System.currentTimeMillis());
                if (IAssistantConfig.getInstance().sdkConfig().isNeedSsid()) {
                    deviceList.setWifiSsid(NetworkUtil.getWifiSsid());
                }
                deviceList.setDeviceList(deviceList.getNearDevices());
                if (deviceList.getDeviceList() == null) {
                    deviceList.setDeviceList(new ArrayList<>());
                }
                if (KitLog.isDebugOn()) {
                    KitLog.debug(TAG, "nearDevices:{}", GsonUtils.toJson(deviceList));
                }
                String sessionId;
                if (voiceKitMessage.getSession() == null || voiceKitMessage.getSession().getSessionId() == null) {
                    KitLog.info(TAG, "put cache sessionId empty");
                    sessionId = "";
                } else {
                    sessionId = voiceKitMessage.getSession().getSessionId();
                }
                disDeviceListMap.put(sessionId, deviceList);
            }
        }

        /**
         * A null response is only logged. Error 10801 is dropped. Otherwise the message is stamped
         * with source, event and protocol, a null agent id becomes "1", the listener gets the
         * event result, and any device list in it is cached.
         */
        @Override
        public void onUserEventUpdateResult(int value, CloudRecognizeResult response) {
            if (response == null) {
                KitLog.info(TAG, "onUserEventUpdateResult value=" + value);
                return;
            }
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() ->
            {
                KitLog.debug(TAG, "onUserEventUpdateResult");
                String data = response.getBody();
                VoiceKitMessage voiceKitMessage = GsonUtils.toBean(data, VoiceKitMessage.class);
                if (voiceKitMessage == null) {
                    KitLog.info(TAG, "voiceKitMessage is null");
                    return;
                }
                if (voiceKitMessage.getErrorCode() == 10801) {
                    KitLog.info(TAG, "invalid beta user.");
                    return;
                }

                voiceKitMessage.setResultSourceType(getAbilityType());
                voiceKitMessage.setEventType(response.getEvent());
                voiceKitMessage.setNetProtocol(response.getProtocol());
                if (voiceKitMessage.getSession().getAgentId() == null) {
                    KitLog.info(TAG, "getAgentId is null!");
                    voiceKitMessage.getSession().setAgentId("1");
                }
                KitLog.info(TAG, String.format(Locale.ROOT, "onDmResult event %s",
                        voiceKitMessage.getSecureDmResult()));
                recognizeListener.ifPresent(listener -> listener.onEventResult(voiceKitMessage));
                saveNearDevicesToCache(voiceKitMessage);
            });
        }

        /**
         * Forwarded unchanged on the callback thread.
         */
        @Override
        public void onSpeechStart(Session session) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() ->
            {
                KitLog.debug(TAG, "onSpeechStart");
                recognizeListener.ifPresent(listener -> listener.onSpeechStart(session));
            });
        }

        @Override
        public void onRecognizeStart() {
            KitLog.info(TAG, "onRecognizeStart");
        }

        @Override
        public void onRecordStart() {
            KitLog.info(TAG, "onRecordStart");
        }

        @Override
        public void onSpeechEnd(Session session) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() ->
            {
                KitLog.debug(TAG, "onSpeechEnd");
                recognizeListener.ifPresent(listener -> listener.onSpeechEnd(session));
            });
        }

        @Override
        public void onRecordEnd() {
            KitLog.info(TAG, "onRecordEnd");
        }

        /**
         * Each partial result re-arms the ASR check when needCheck was set by a successful probe,
         * clears the fixer's timer, then forwards the result. For sessions not in full-duplex
         * mode, the fix listener is consulted first via onAsrPartialResult; the listener receives
         * the partial result in every case.
         */
        @Override
        public void onPartialResult(CloudRecognizeResult response) {
            AbilityConnectorThread.RecognizeCallback.THREAD.post(() ->
            {
                KitLog.debug(TAG, "onPartialResult");
                String data = response.getBody();
                VoiceKitMessage iaKitMessage = GsonUtils.toBean(data, VoiceKitMessage.class);
                if (iaKitMessage == null) {
                    KitLog.warn(TAG, "iaKitMessage is null");
                    return;
                }
                AsrTimeoutCheck asrTimeoutCheck = getAsrTimeoutCheck(iaKitMessage.getSession().getAgentId());
                KitLog.debug(TAG, "isNeedCheckAsr {}", asrTimeoutCheck.isNeedCheck());
                if (asrTimeoutCheck.isNeedCheck()) {
                    startAsrTimeoutCheck(iaKitMessage.getSession());
                }
                BusinessFixManager.getInstance().dispatchBusinessState(iaKitMessage.getSession(), "cleanTime");
                recognizeListener.ifPresent(listener -> {
                    if (iaKitMessage.getSession() != null && !iaKitMessage.getSession().isFullDuplexMode()
                            && !fixerListener.onAsrPartialResult(iaKitMessage)) {
                        listener.onPartialResult(iaKitMessage);
                    } else {
                        listener.onPartialResult(iaKitMessage);
                    }
                });
            });
        }

        /**
         * Runs on the error thread and does nothing without a listener. Full-duplex sessions
         * cancel their own ASR count-down; otherwise the agent id comes from the session or
         * BusinessFlowId, with "1" when empty.
         */
        @Override
        public void onError(int errorCode, String errorMsg, Session session) {
            AbilityConnectorThread.RecognizeCallback.ERROR_THREAD.post(() ->
            {
                if (!recognizeListener.isPresent()) {
                    KitLog.warn(TAG, "onError recognizeListener null");
                    return;
                }
                if (session != null && session.isFullDuplexMode()) {
                    cancelCountDown(session);
                } else {
                    String agentId = session != null ? session.getAgentId() : BusinessFlowId.getInstance().getAgentId();
                    cancelCountDown(TextUtils.isEmpty(agentId) ? "1" : agentId);
                }
                handleErrorResponse(errorCode, errorMsg, session);
            });
        }

        @Override
        public void onEnd() {
            KitLog.info(TAG, "onEnd");
        }

        /**
         * Session rebuilt from the global flow ids and the current full-duplex state, for errors
         * that arrive without one.
         */
        private Session constructSession() {
            return new Session().setSessionId(BusinessFlowId.getInstance().getSessionId())
                    .setAgentId(BusinessFlowId.getInstance().getAgentId())
                    .setDialogId(BusinessFlowId.getInstance().getDialogId())
                    .setInteractionId(BusinessFlowId.getInstance().getInteractionId())
                    .setMessageId(BusinessFlowId.getInstance().getMessageId())
                    .setAudioStreamId(FullDuplex.stateManager().getCurrentAudioStreamId())
                    .setFullDuplexMode(FullDuplex.stateManager().isFullDuplexMode());
        }

        /**
         * Results after the manager's timeout are dropped. Code 0 applies the requested target
         * status; every code not dropped is forwarded to the last stored test listener.
         */
        @Override
        public void onSwitchResult(int errCode) {
            KitLog.info(TAG, "onSwitchResult code = " + errCode);
            if (RealMachineStatusManager.getInstance().isSwitchTimeout()) {
                KitLog.warn(TAG, "onSwitchResult, but is already timeout");
                return;
            }

            if (errCode == 0) {
                RealMachineStatusManager.getInstance().setRealMachineStatus(isSwitchRealMachine);
            }

            if (realMachineTestListener != null) {
                realMachineTestListener.onSwitchResult(errCode);
            }
        }

        @Override
        public void onUploadWakeupResult(int errCode) {
            recognizeListener.ifPresent(listener -> listener.onUploadWakeupResult(errCode));
        }

        /**
         * Adds a ClientContext with homeId and versionType, each only when non-empty; with both
         * empty no context is added.
         */
        private void fillHomeIdAndVersionType(DialogRequestParam dialogRequestParam) {
            String homeId = VoiceKitSdkContext.getInstance().get("homeId",
                    String.class).orElse("");
            String versionType = VoiceKitSdkContext.getInstance().get("versionType",
                    String.class).orElse("");
            if (TextUtils.isEmpty(homeId) && TextUtils.isEmpty(versionType)) {
                return;
            }
            Header header = new Header(NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM);
            Payload payload = new Payload();
            JsonObject payloadJsonObject = new JsonObject();
            if (!TextUtils.isEmpty(homeId)) {
                payloadJsonObject.addProperty("homeId", homeId);
            }
            if (!TextUtils.isEmpty(versionType)) {
                payloadJsonObject.addProperty("versionType", versionType);
            }
            payload.setJsonObject(payloadJsonObject);
            HeaderPayload headerPayload = new HeaderPayload();
            headerPayload.setHeader(header);
            headerPayload.setPayload(payload);
            dialogRequestParam.getContexts().add(headerPayload);
        }

        private CloudRecognizeListenerImpl(FixListener fixRecognizer) {
            fixerListener = fixRecognizer;
        }
    }

    /**
     * One device upload attempt bound to an interaction. It reads the current device list, stamps
     * time and ssid, and uploads only if not cancelled and isNeedUpload finds a difference from
     * the cached list for the session.
     */
    public class DeviceInfoUploadRunnable implements Runnable {
        private final InteractionIdInfo interactionIdInfo;

        /**
         * Set by cancel from another thread; checked once, after the slow device query.
         */
        private boolean isCanceled = false;

        private DeviceInfoUploadRunnable(InteractionIdInfo interactionIdInfo) {
            this.interactionIdInfo = interactionIdInfo;
        }

        public void cancel() {
            isCanceled = true;
        }

        @Override
        public void run() {
            // Checked again because the flag can change between scheduling and running.
            if (!isSupportFullScene) {
                KitLog.info(TAG, "Not support full scene.");
                return;
            }
            final String resultData = ModuleInstanceFactory.Ability.disService().getDisDevicesList();
            KitLog.debug(TAG, "resultData:{}", resultData);
            DisDeviceList currentDeviceList = GsonUtils.toBean(resultData, DisDeviceList.class);
            // An unparsable or empty result becomes an empty list, so losing all devices still
            // compares as a change.
            if (currentDeviceList == null) {
                KitLog.debug(TAG, "currentDeviceList null");
                currentDeviceList = new DisDeviceList();
            }
            if (currentDeviceList.getDeviceList() == null) {
                KitLog.debug(TAG, "getDeviceList null");
                currentDeviceList.setDeviceList(new ArrayList<>());
            }
            currentDeviceList.setTimeMillis(System.currentTimeMillis());
            final String ssid;
            if (IAssistantConfig.getInstance().sdkConfig().isNeedSsid()) {
                ssid = NetworkUtil.getWifiSsid();
                currentDeviceList.setWifiSsid(ssid);
            } else {
                ssid = "";
            }

            // A cancel that arrives during the device query stops the upload here.
            if (isCanceled) {
                KitLog.info(TAG, "DeviceInfoUploadRunnable is canceled.");
                return;
            }

            if (isNeedUpload(currentDeviceList)) {
                // The raw query result is uploaded, not the stamped copy used for the comparison.
                handleDevicesCloudRecognize(resultData, ssid);
            }
        }

        /**
         * Decides against the cache entry for this interaction's session id, or "". Upload when
         * there is no entry, when the timestamps differ by more than 120000 ms, when the ssid
         * changed, or when the device sets differ. Example: cached at 0 and current at 130000
         * gives upload; at 100000 with the same ssid and devices gives none.
         */
        private boolean isNeedUpload(DisDeviceList currentDeviceList) {
            if (currentDeviceList == null || currentDeviceList.getDeviceList() == null) {
                KitLog.error(TAG, "currentDeviceList or getDeviceList is null");
                return false;
            }
            final String sessionId;
            if (interactionIdInfo == null || interactionIdInfo.getSessionId() == null) {
                KitLog.info(TAG, "get cache sessionId empty");
                sessionId = "";
            } else {
                sessionId = interactionIdInfo.getSessionId();
            }
            DisDeviceList cacheDeviceList = disDeviceListMap.get(sessionId);
            if (cacheDeviceList == null) {
                KitLog.debug(TAG, "no cache DisDeviceList");
                return true;
            }
            if (currentDeviceList.getTimeMillis() - cacheDeviceList.getTimeMillis()
                    > DEVICE_UPLOAD_MAX_INTERVAL) {
                KitLog.debug(TAG, "over max interval");
                return true;
            }
            if (!TextUtils.equals(currentDeviceList.getWifiSsid(), cacheDeviceList.getWifiSsid())) {
                KitLog.debug(TAG, "WifiSsid changed");
                return true;
            }
            // A cached entry without a list is repaired to an empty one so the comparison below
            // cannot fail on null.
            if (cacheDeviceList.getDeviceList() == null) {
                KitLog.warn(TAG, "cacheDeviceList.getDeviceList is null");
                cacheDeviceList.setDeviceList(new ArrayList<>());
            }
            return isDeviceListChanged(cacheDeviceList, currentDeviceList);
        }

        /**
         * Different sizes count as changed; with equal sizes, every current device has to match
         * some cached device. Example: cached [A, B] and current [B, A] is unchanged, while
         * current [A, C] is changed.
         */
        private boolean isDeviceListChanged(DisDeviceList cacheDeviceList,
                                            DisDeviceList currentDeviceList) {
            if (cacheDeviceList.getDeviceList().size() != currentDeviceList.getDeviceList().size()) {
                return true;
            }
            for (DisDeviceList.DeviceInfo disDeviceInfo : currentDeviceList.getDeviceList()) {
                if (!isContains(cacheDeviceList, disDeviceInfo)) {
                    return true;
                }
            }
            KitLog.debug(TAG, "DeviceList not changed");
            return false;
        }

        /**
         * Null cached entries are skipped; matching uses isSameDeviceInfo, so order in the list
         * does not matter.
         */
        private boolean isContains(DisDeviceList deviceList, DisDeviceList.DeviceInfo info) {
            for (DisDeviceList.DeviceInfo disDeviceInfo : deviceList.getDeviceList()) {
                if (disDeviceInfo == null) {
                    continue;
                }
                if (disDeviceInfo.isSameDeviceInfo(info)) {
                    return true;
                }
            }
            return false;
        }
    }
}
