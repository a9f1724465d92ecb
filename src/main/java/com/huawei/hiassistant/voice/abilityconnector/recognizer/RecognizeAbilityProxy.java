/*
 * Routes every speech and text recognition request to one concrete recognizer (local, cloud,
 * coordination, long recording or auto), chosen from the intent's recognize_mode extra or from
 * network and plugin availability, and passes its results and errors back to a registered
 * CallBack. Public calls are posted onto AbilityConnectorThread.Recognize.THREAD, so most state
 * changes happen on that one thread. The initStatus field gates every request: while the engine is
 * initialising, start requests and full-duplex tasks are held and then replayed from
 * AllRecognizeListener.onInit. Before each new recognition the proxy checks whether the expected
 * recognizer type has changed and, if so, re-initialises it. AllRecognizeListener turns recognizer
 * callbacks into partial ASR updates, dialog state, streaming state and operation reports.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.llmstatus.StreamingStatusManager;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayAsr;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface.AssistantCommanderCode;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface.AssistantControllerCode;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface.CallBack;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface.DataAcquisitionCode;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface.DataProcessCode;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface.ErrorType;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface.IntentionHandlerCode;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface.IntentionUnderstandCode;
import com.huawei.hiassistant.platform.base.module.RecordStartType;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityWrapperInterface;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.multipintentions.MultiIntentionManager;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.policy.RealMachineStatusManager;
import com.huawei.hiassistant.platform.base.report.HiAnalyticsReport;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.IassistantThreadPool;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.base.util.VisibleInfoCacheManager;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;
import com.huawei.hiassistant.platform.base.util.report.NetworkErrorReportUtil;
import com.huawei.hiassistant.voice.R;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.auto.AutoAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.bean.task.CachedTaskManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.CloudAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.fix.BusinessFixManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.OkClientMgr;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.at.AccessTokenManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.CoordinationAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.LocalAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.LocalLongRecordingAbilityProxy;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluResult;
import com.huawei.hiassistant.voice.abilityconnector.visible.VisibleContextHelper;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;
import com.huawei.hiassistant.voice.wakeup.common.WakeFileUtil;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the active RecognizeAbilityInterface in abilityProxy. initRecognizeEngine must run before
 * any recognition, because start requests made while initStatus is INIT_STATUS_UNKNOWN are
 * rejected or dropped. destroy and destroyEngine set abilityProxy back to a NoOpRecognizeAbility.
 */
public class RecognizeAbilityProxy implements RecognizeAbilityWrapperInterface {
    /**
     * Matches the exact byte length that writeAudio requires of each buffer when the audio
     * encoding is not opus.
     */
    private static final int BUFFER_LENGTH = 640;

    /**
     * Same value as the one-second window in reInitIfNeeded: a failure reported within this window
     * is passed on instead of starting another init.
     */
    private static final long INIT_INTERVAL = 1000L;

    /**
     * The initStatus values run UNKNOWN, then RUNNING from init, then SUCCESS from onInit or
     * FAILED from onError. FAILED is also set when onError arrives with code 16, even after a
     * success.
     */
    private static final int INIT_STATUS_FAILED = 2;

    private static final int INIT_STATUS_RUNNING = 1;

    private static final int INIT_STATUS_SUCCESS = 3;

    private static final int INIT_STATUS_UNKNOWN = 0;

    /**
     * Same value as the four-second limit reInitIfNeeded allows a running init before it starts
     * again.
     */
    private static final long INIT_TIME_OUT = 4000L;

    private static final String STRING_INVALID_PARAM = "invalid input parameter.";

    private static final String TAG = "RecognizeAbilityProxy";

    /**
     * Set to "pcm" at each startRecognize or full-duplex body event and overridden by an
     * audioEncoding extra. It decides whether writeAudio enforces the fixed buffer length.
     */
    private String audioEncoding;

    /**
     * Error held from the last failed init. reInitIfNeeded reports it again when a new request
     * arrives too soon after that failure.
     */
    private ErrorInfo initErrorInfo;

    /**
     * Never null. It starts as a no-op so that calls made before init, or after destroy, have
     * something to land on.
     */
    private RecognizeAbilityInterface abilityProxy = new NoOpRecognizeAbility();

    /**
     * Per-agent flag telling whether a non-empty partial ASR has been seen in the current
     * recognition. It is reset to false on each start and set to true by handleSpeechStart.
     */
    private ConcurrentHashMap<String, Boolean> agentisFirstAsrReplied = new ConcurrentHashMap<>();

    private int initStatus = INIT_STATUS_UNKNOWN;

    /**
     * Per-agent dialog-finished flag kept by updateDialogState. Agents with no entry count as
     * finished when shouldSwitchAbilityWhenRecognize and onResult read it.
     */
    private ConcurrentHashMap<String, Boolean> agentIsDialogFinished = new ConcurrentHashMap<>();

    /**
     * The intent given to initRecognizeEngine. It is kept so that reInit and getExpectAbilityType
     * can rebuild the recognizer later, and destroyEngine clears it.
     */
    private Intent initParams = null;

    /**
     * Pending startRecognize request. It stays set until doStartRecognize runs, either at once or
     * from onInit after a re-init, and onError clears it.
     */
    private Intent recognizeIntent = null;

    /**
     * Pending text NLU request, built by startNluAnalyze. It is replayed from onInit when init was
     * not finished, and doStartNluAnalyze clears it once it has been sent.
     */
    private Bundle textRecognizeRequest = null;

    private Session recognizeSession = null;

    private long initStartTime = 0L;

    /**
     * Set when a recognizer switch is chosen. onInit then calls clearRecognizeState once on the
     * new recognizer and resets the flag.
     */
    private boolean isNeedClearRecognizeState = false;

    /**
     * Single listener handed to every concrete recognizer created in init. All recognizer
     * callbacks therefore pass through AllRecognizeListener.
     */
    private RecognizeListenerAdapter recognizeListener = new AllRecognizeListener();

    /**
     * Holds full-duplex audio, recognize and stream-body tasks that arrived before init succeeded.
     * onInit runs them, while cancel, destroy and init errors discard them.
     */
    private CachedTaskManager cachedTaskManager = new CachedTaskManager();

    /**
     * Starts as a callback that only logs errors, so events sent before registerCallback are not
     * lost silently. destroy puts the logging callback back.
     */
    private CallBack recognizeAbilityCallBack = createPseudoAbilityConnectorCallBack();

    /**
     * Builds the shared OkHttp client on the tool thread pool, so the first cloud request does not
     * pay for creating it.
     */
    public RecognizeAbilityProxy() {
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> OkClientMgr.getInstance().getOkHttpClient());
    }

    /**
     * Asks the system proxy to exempt this package from power-save network limits. This runs only
     * when the DEVICE_POWER permission is granted.
     */
    private void addPowerSaveWhitelistApp(Context context) {
        KitLog.debug(TAG, "addPowerSaveWhitelistApp");
        if (isMissingDevicePowerPermission(context)) {
            return;
        }
        SystemProxyFactory.getProxy().addPowerSaveWhitelistApp(context.getPackageName());
    }

    /**
     * Reads the VisibleInfo/UserWindow payload from the stored client_context JSON and caches it
     * under the session id joined to the interaction id, for example "s1" and 3 give "s1"+"3" =
     * "s13". A missing or unparsable context at any step stores an empty string.
     */
    private void cacheVisibleInfo(Session session) {
        String visibleInfo = VoiceKitSdkContext.getInstance().get("client_context", String.class)
                .map(info -> GsonUtils.toBean(info, RecognizeContext.class))
                .map(recognizeContext -> recognizeContext.getContextsPayload("VisibleInfo", "UserWindow"))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(JsonObject::toString)
                .orElse("");
        VisibleInfoCacheManager.getInstance().setAppVisibles(session.getSessionId() + session.getInteractionId(), visibleInfo);
    }

    /**
     * Error codes 99 and 1 write a timeout record with tip "2", but only when the "dm" plugin is
     * absent and isGreaterThanEmuiEleven is false. Codes 99, 1, 100 and 17 also queue a network
     * error report on the pool. handleErrorReally has already turned 99 into 1 before this runs.
     */
    private void checkIfNeedReport(ErrorInfo errorInfo) {
        boolean error = (errorInfo.getErrorCode() == 99 || errorInfo.getErrorCode() == 1);
        if (error) {
            if (!PluginUtil.checkPlugin(IAssistantConfig.getInstance().getAppContext(), "dm") && !PropertyUtil.isGreaterThanEmuiEleven()) {
                OperationReportUtils.getInstance().getTimeOutRecord().setTips("2");
                OperationReportUtils.getInstance().reportTimeOutRecord();
            }
        }
        if (error || errorInfo.getErrorCode() == 100 || errorInfo.getErrorCode() == 17) {
            IassistantThreadPool.getInstance().execute(NetworkErrorReportUtil::reportNetworkError90008);
        }
    }

    /**
     * Placeholder callback in which every method only logs that it was called unexpectedly. It
     * stands in until a real callback is registered.
     */
    private CallBack createPseudoAbilityConnectorCallBack() {
        return new CallBack() {
            public void onAssistantCommander(AssistantCommanderCode codeValue, Object data, String agentId) {
                KitLog.error("RecognizeAbilityProxy", "unexpected method onAssistantCommander call");
            }

            public <T> void onAssistantController(AssistantControllerCode codeValue, T data, String agentId) {
                KitLog.error("RecognizeAbilityProxy", "unexpected method onAssistantController call");
            }

            public void onDataAcquisition(DataAcquisitionCode codeValue, Object data) {
                KitLog.error("RecognizeAbilityProxy", "unexpected method onDataAcquisition call");
            }

            public void onDataProcess(DataProcessCode codeValue, Object data) {
                KitLog.error("RecognizeAbilityProxy", "unexpected method onDataProcess call");
            }

            public void onError(ErrorType errorCode, ErrorInfo errorInfo) {
                KitLog.error("RecognizeAbilityProxy", "unexpected method onError call");
            }

            public void onInit() {
                KitLog.error("RecognizeAbilityProxy", "unexpected method onInit call");
            }

            public void onIntentionHandler(IntentionHandlerCode codeValue, Object data, String agentId) {
                KitLog.error("RecognizeAbilityProxy", "unexpected method onIntentionHandler call");
            }

            public void onIntentionUnderstand(IntentionUnderstandCode codeValue, Object data, String agentId) {
                KitLog.error("RecognizeAbilityProxy", "unexpected method onIntentionUnderstand call");
            }

            public void onRelease() {
                KitLog.error("RecognizeAbilityProxy", "unexpected method onRelease call");
            }

            public void onAssistantCommander(AssistantCommanderCode codeValue, Object data) {
                KitLog.error("RecognizeAbilityProxy", "unexpected method onAssistantCommander call");
            }

            public void onDataAcquisition(DataAcquisitionCode codeValue, Object data, String agentId) {
                KitLog.error("RecognizeAbilityProxy", "unexpected method onDataAcquisition call");
            }

            public void onDataProcess(DataProcessCode codeValue, Object data, String agentId) {
                KitLog.error("RecognizeAbilityProxy", "unexpected method onDataProcess call");
            }

            public void onIntentionHandler(IntentionHandlerCode codeValue, Object data) {
                KitLog.error("RecognizeAbilityProxy", "unexpected method onIntentionHandler call");
            }

            public void onIntentionUnderstand(IntentionUnderstandCode codeValue, Object data) {
                KitLog.error("RecognizeAbilityProxy", "unexpected method onIntentionUnderstand call");
            }
        };
    }

    /**
     * Pulls the Session parcelable back out of the bundle that startNluAnalyze built and passes
     * the whole bundle on. It then clears the pending request so that onInit does not send it
     * twice.
     */
    private void doStartNluAnalyze(Bundle request) {
        KitLog.info(TAG, "doStartNluAnalyze");
        this.abilityProxy.startNluAnalyze(
                SecureIntentUtil.getSecureBundleParcelable(request, "session", Session.class),
                request);
        this.textRecognizeRequest = null;
    }

    /**
     * Reports which recognizer is really in use, resets the first-ASR flag for the agent and
     * caches visible info (not on TV) before starting. The pending intent and session are then
     * cleared, so onInit does not replay them.
     */
    private void doStartRecognize(Session session, Intent intent) {
        if (session == null) {
            KitLog.error(TAG, "doStartRecognize session is null");
            return;
        }
        reportRealRecognizer(session);
        KitLog.debug(TAG, "doStartRecognize");
        this.agentisFirstAsrReplied.put(session.getAgentId(), Boolean.valueOf(false));
        if (!DeviceUtil.isTv())
            cacheVisibleInfo(session);
        this.abilityProxy.startRecognize(session, intent);
        this.recognizeIntent = null;
        this.recognizeSession = null;
    }

    /**
     * Return codes are 1 local, 2 cloud, 3 coordination, 4 local long recording and 5 auto. An
     * explicit recognize_mode wins, but local needs a HiAI or in-app AI plugin and coordination
     * needs HiAI. Otherwise the choice falls through to the network rules below.
     */
    private int getExpectAbilityType(Intent intent) {
        KitLog.debug(TAG, "getExpectAbilityType");
        if (intent != null && intent.hasExtra("recognize_mode")) {
            if ("hw_auto_recognizer"
                    .equals(SecureIntentUtil.getSecureIntentString(intent, "recognize_mode"))) {
                KitLog.info(TAG, "getExpectAbilityType: custom AUTO");
                return 5;
            }
            if ("hw_cloud_recognizer"
                    .equals(SecureIntentUtil.getSecureIntentString(intent, "recognize_mode"))) {
                KitLog.info(TAG, "getExpectAbilityType: custom cloud");
                return 2;
            }
            if ("hw_local_recognizer"
                    .equals(SecureIntentUtil.getSecureIntentString(intent, "recognize_mode")) && (
                    PluginUtil.isHiaiExist().booleanValue() || PluginUtil.isInAppAiExist().booleanValue())) {
                KitLog.info(TAG, "getExpectAbilityType: custom hiai");
                return 1;
            }
            if ("hw_coordination_recognizer"
                    .equals(SecureIntentUtil.getSecureIntentString(intent, "recognize_mode")) &&
                    PluginUtil.isHiaiExist().booleanValue())
                return 3;
            if ("hw_local_long_recording_recognizer"
                    .equals(SecureIntentUtil.getSecureIntentString(intent, "recognize_mode")))
                return 4;
        }
        // With no network and the power-save whitelist option enabled, tryToFixNetworkIssue may
        // block this thread for about 1.5 s while it waits for the network to return.
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (!NetworkUtil.isNetworkAvailable(context) &&
                IAssistantConfig.getInstance().sdkConfig().isNeedAddPowerSaveWhitelist())
            tryToFixNetworkIssue(context);
        // Cloud is chosen when the network is up and this is the first interaction (id 0 or 1) or
        // HiVoice reports itself available. Otherwise local is chosen if an AI plugin exists, and
        // cloud is the last resort.
        if (NetworkUtil.isNetworkAvailable(context) && isFirstRecogOrHiVoiceAvailable()) {
            KitLog.debug(TAG, "getExpectAbilityType:Network available, use cloud");
            return 2;
        }
        return (PluginUtil.isHiaiExist().booleanValue() || PluginUtil.isInAppAiExist().booleanValue()) ? 1 : 2;
    }

    /**
     * Sends a "prompt" intermediate result that shows the network-waiting string, so the UI can
     * tell the user that ASR is slow.
     */
    private void handleAsrTimeout(Session session) {
        KitLog.info(TAG, "handleAsrTimeout");
        JsonObject displayAsr = new JsonObject();
        displayAsr.addProperty("text",
                IAssistantConfig.getInstance().getString(R.string.brieftts_syscommon_network_waiting));
        displayAsr.addProperty("isFinish", Boolean.valueOf(false));
        displayAsr.addProperty("type", "prompt");
        AssistantMessage assistantMessage = AssistantMessage.builder(displayAsr, session).build();
        this.recognizeAbilityCallBack
                .onDataProcess(DataProcessCode.INTERMEDIATE_RESULT, assistantMessage);
    }

    /**
     * Turns a recognizer DisplayASR payload into an INTERMEDIATE_RESULT message. Results from
     * older interactions are dropped: with the current id at 5, a response for interaction 4 is
     * skipped, while 5 or higher is processed.
     */
    private void handlePartialResult(VoiceKitMessage voiceResponse) {
        if (voiceResponse == null) {
            KitLog.warn(TAG, "onPartialResult voiceResponse is null");
            return;
        }
        short interactionId = voiceResponse.getSession().getInteractionId();
        if (interactionId < BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.info(TAG, "handlePartialResult skip not current interaction =" + interactionId);
            return;
        }
        // The DisplayASR payload can be missing at the header, payload or JSON level. Each of
        // these cases ends with displayAsr null and the result being ignored.
        HeaderPayload  headerData = voiceResponse.getVoicePayload("UserInteraction", "DisplayASR");
        DisplayAsr displayAsr;
        if (headerData != null) {
            Payload payload = headerData.getPayload();
            if (payload != null && payload.getJsonObject() != null) {
                displayAsr = GsonUtils.toBean(payload.getJsonObject(), DisplayAsr.class);
            } else {
                displayAsr = null;
            }
        } else {
            displayAsr = null;
        }

        if (displayAsr == null) {
            KitLog.info(TAG, "DisplayAsr is null, will ignore this partial result");
            return;
        }

        JsonObject displayAsrInner = new JsonObject();
        displayAsrInner.addProperty("text", displayAsr.getText());
        displayAsrInner.addProperty("isFinish", Boolean.valueOf(displayAsr.isFinish()));
        displayAsrInner.addProperty("type", displayAsr.getType());
        // Optional fields are copied only when present. Negative bg or ed values mean no timing,
        // so they are left out.
        if (!TextUtils.isEmpty(displayAsr.getAsrPreText()))
            displayAsrInner.addProperty("asrPreText", displayAsr.getAsrPreText());
        if (!TextUtils.isEmpty(displayAsr.getAsrPrePinyin()))
            displayAsrInner.addProperty("asrPrePinyin", displayAsr.getAsrPrePinyin());
        if (displayAsr.getBg() >= 0L)
            displayAsrInner.addProperty("bg", Long.valueOf(displayAsr.getBg()));
        if (displayAsr.getEd() >= 0L)
            displayAsrInner.addProperty("ed", Long.valueOf(displayAsr.getEd()));
        AssistantMessage assistantMessage = AssistantMessage.builder(displayAsrInner, voiceResponse.getSession()).build();
        this.recognizeAbilityCallBack
                .onDataProcess(DataProcessCode.INTERMEDIATE_RESULT, assistantMessage);
        // Prompt results are shown only. They do not count as ASR text, so they skip the length
        // record and the first/last ASR handling.
        if (TextUtils.equals(displayAsr.getType(), "prompt")) {
            KitLog.info(TAG, "displayAsr is TYPE_PROMPT");
            return;
        }
        int texLength = (displayAsr.getText() != null) ? displayAsr.getText().length() : 0;
        OperationReportUtils.getInstance().getRecordTypeRecord().setCount(texLength);
        handlePartialResultReally(displayAsr, voiceResponse);
    }

    /**
     * A finished result records the last-ASR time (the interrupt variant for interrupt
     * recordings), but only once a first ASR has been seen for the agent. It then emits ASR_ENDED
     * and the full-duplex or normal LAST_RESULT_ACQUIRED. An unfinished non-empty result is
     * treated as speech start the first time per agent.
     */
    private void handlePartialResultReally(DisplayAsr displayAsr, VoiceKitMessage voiceResponse) {
        if (displayAsr.isFinish()) {
            OperationReportUtils.getInstance().getOperationNluIntentionCollect()
                    .setLastAsrRepliedTime(System.currentTimeMillis());
            MultiIntentionManager.setLastDisplayAsrText(displayAsr.getText());
            KitLog.info(TAG, "onPartialResult last Asr");
            if (Boolean.TRUE.equals(this.agentisFirstAsrReplied.getOrDefault(voiceResponse.getSession().getAgentId(), Boolean.FALSE))) {
                if (!RecordStartType.INTERRUPT.getType()
                        .equals(OperationReportUtils.getInstance().getRecordTypeRecord().getRecordType())) {
                    OperationReportUtils.getInstance().getDelayTimeRecord()
                            .setLastAsrTime(System.currentTimeMillis());
                } else {
                    OperationReportUtils.getInstance().getDelayTimeRecord()
                            .setInterruptRecordLastAsrTime(System.currentTimeMillis());
                }
            }
            AssistantMessage assistantMessage = AssistantMessage
                    .builder(Long.valueOf(System.currentTimeMillis()), voiceResponse.getSession()).build();
            this.recognizeAbilityCallBack
                    .onDataProcess(DataProcessCode.ASR_ENDED, assistantMessage);
            if (voiceResponse.getSession().isFullDuplexMode()) {
                this.recognizeAbilityCallBack
                        .onDataProcess(DataProcessCode.FULLDUPLEX_LAST_RESULT_ACQUIRED, voiceResponse.getSession());
            } else {
                this.recognizeAbilityCallBack
                        .onDataProcess(DataProcessCode.LAST_RESULT_ACQUIRED, voiceResponse.getSession());
            }
        } else if (Boolean.FALSE.equals(this.agentisFirstAsrReplied.getOrDefault(voiceResponse
                .getSession().getAgentId(), Boolean.FALSE)) &&
                !TextUtils.isEmpty(displayAsr.getText()))
            handleSpeechStart(voiceResponse);
    }

    /**
     * Emits FIRST_RESULT_ACQUIRED and marks the agent as having replied, so later partial results
     * do not repeat this. The first-ASR time goes to the interrupt-specific field when the
     * recording was started by an interrupt.
     */
    private void handleSpeechStart(VoiceKitMessage voiceResponse) {
        KitLog.info(TAG, "handleSpeechStart");
        OperationReportUtils.getInstance().getOperationNluIntentionCollect()
                .setFirstAsrRepliedTime(System.currentTimeMillis());
        AssistantMessage assistantMessage = AssistantMessage
                .builder(Long.valueOf(System.currentTimeMillis()), voiceResponse.getSession()).build();
        this.recognizeAbilityCallBack
                .onDataProcess(DataProcessCode.FIRST_RESULT_ACQUIRED, assistantMessage);
        this.agentisFirstAsrReplied.put(assistantMessage.getHeader().getAgentId(), Boolean.valueOf(true));
        if (!RecordStartType.INTERRUPT.getType()
                .equals(OperationReportUtils.getInstance().getRecordTypeRecord().getRecordType())) {
            OperationReportUtils.getInstance().getDelayTimeRecord()
                    .setFirstAsrTime(System.currentTimeMillis());
        } else {
            OperationReportUtils.getInstance().getDelayTimeRecord()
                    .setInterruptRecordFirstAsrTime(System.currentTimeMillis());
        }
    }

    /**
     * Sends the volume as a decimal string in a VOICE_VOLUME_DISPLAY UI message.
     */
    private void handleVolumeGet(int volume) {
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(Integer.toString(volume));
        VoiceKitMessage voiceKitMessage = VoiceKitMessage.buildUiMessage(UiMessageType.VOICE_VOLUME_DISPLAY, uiPayload);
        this.recognizeAbilityCallBack.onDataProcess(DataProcessCode.UPDATE_VOLUME, voiceKitMessage);
    }

    /**
     * Marks init as RUNNING before any checks, so a parameter error raised here reaches onError as
     * a failure and is stored for reInitIfNeeded. A missing or empty deviceId3rd fails with code
     * 13. Type 3 and any unknown type fall to the coordination recognizer.
     */
    private void init(Intent params, int expectType) {
        KitLog.info("RecognizeAbilityProxy", "init abilityType=" + expectType);
        this.initStatus = INIT_STATUS_RUNNING;
        this.initErrorInfo = null;
        this.initStartTime = System.currentTimeMillis();
        if (params == null) {
            KitLog.debug("RecognizeAbilityProxy", "params is null!!");
            this.recognizeListener.onError(new ErrorInfo(2, "invalid input parameter."));
            return;
        }
        if (!params.hasExtra("deviceId3rd") || TextUtils.isEmpty(SecureIntentUtil.getSecureIntentString(params, "deviceId3rd"))) {
            KitLog.warn("RecognizeAbilityProxy", "no deviceId3rd in params");
            this.recognizeListener.onError(new ErrorInfo(13, "no deviceId3rd in params"));
            return;
        }
        boolean isExperiencePlan = SecureIntentUtil.getSecureIntentBoolean(params, "isExperiencePlan", false);
        ModuleInstanceFactory.State.platformState().getSessionState().setUserExperiencePlanSwitch(isExperiencePlan);
        IAssistantConfig.setCurrentVoiceLang(SecureIntentUtil.getSecureIntentString(params, "language"));
        String deviceId = SecureIntentUtil.getSecureIntentString(params, "deviceId3rd");
        UuidUtils.setPrivacyUuid(deviceId);
        String deviceName = SecureIntentUtil.getSecureIntentString(params, "deviceName", "phone");
        KitLog.info("RecognizeAbilityProxy", "device=" + KitLog.getSecurityString(deviceId) + " ,deviceName :" + deviceName);
        DeviceUtil.setDeviceName(deviceName);
        HiAnalyticsReport.getInstance().setDeviceType(deviceName);
        // The new recognizer reports back through recognizeListener. Its onInit call, not this
        // method's return, moves the status to SUCCESS.
        if (expectType == 1) {
            this.abilityProxy = new LocalAbilityProxy(this.recognizeListener);
        } else if (expectType == 2) {
            this.abilityProxy = new CloudAbilityProxy(this.recognizeListener);
        } else if (expectType == 4) {
            // getExpectAbilityType returns 4 without checking the plugin, so the HiAI check for
            // long recording is made here.
            if (!PluginUtil.isHiaiExist().booleanValue()) {
                KitLog.warn("RecognizeAbilityProxy", "no hiai plugin");
                this.recognizeListener.onError(new ErrorInfo(7, "no hiai plugin"));
                return;
            }
            this.abilityProxy = new LocalLongRecordingAbilityProxy(this.recognizeListener);
        } else if (expectType == 5) {
            this.abilityProxy = new AutoAbilityProxy(this.recognizeListener);
        } else {
            this.abilityProxy = new CoordinationAbilityProxy(this.recognizeListener);
        }
        this.abilityProxy.initRecognizeEngine(params);
        // Report counters are reset for each new recognizer, and then tagged with the chosen type,
        // device name and app id.
        OperationReportUtils.getInstance().reset();
        OperationReportUtils.getInstance().getIntentionExecuteRecord().setRecognizer(String.valueOf(expectType));
        String deviceTypeName = SecureIntentUtil.getSecureIntentString(params, "deviceName", "");
        OperationReportUtils.getInstance().setDeviceType((deviceTypeName == null) ? "" : deviceTypeName);
        OperationReportUtils.getInstance().setAppId(CommonDataUtil.getAppId());
        OperationReportUtils.getInstance().getKitLifeCycleRecord().setApp(CommonDataUtil.getAppId());
    }

    /**
     * Interaction ids of 0 or 1 skip the HiVoice availability check, so the first recognition on a
     * working network always goes to cloud.
     */
    private boolean isFirstRecogOrHiVoiceAvailable() {
        return (BusinessFlowId.getInstance().getInteractionId() <= 1 || ModuleInstanceFactory.Commander
                .networkCheckProvider().isHiVoiceAvailable());
    }

    /**
     * Every encoding except "opus" is length-checked, including the default "pcm".
     */
    private boolean isLimitLength() {
        return !TextUtils.equals(this.audioEncoding, "opus");
    }

    /**
     * checkSelfPermission returns 0 (PERMISSION_GRANTED) when the permission is held, so any
     * non-zero result means it is missing. A null context is reported as not missing.
     */
    private boolean isMissingDevicePowerPermission(Context context) {
        if (context == null) {
            return false;
        }
        boolean ret = (context.checkSelfPermission("android.permission.DEVICE_POWER") != 0);
        KitLog.info(TAG, "isMissingDevicePowerPermission:" + ret);
        return ret;
    }

    /**
     * Returns true unless the intent carries ext_init_if_necessary set to false. A null intent or
     * a missing extra both count as true.
     */
    private boolean isTryInitNecessary(Intent intent) {
        return Optional.ofNullable(intent)
                .map(
                        i -> Boolean.valueOf(SecureIntentUtil.getSecureIntentBoolean(i, "ext_init_if_necessary", true))
                        )
                .orElse(Boolean.TRUE).booleanValue();
    }

    /**
     * Tears down the current recognizer and builds a new one from the stored initParams. The
     * status becomes RUNNING until the new recognizer calls onInit.
     */
    private void reInit(int expectType) {
        KitLog.info(TAG, "reInit");
        this.abilityProxy.destroy();
        init(this.initParams, expectType);
    }

    /**
     * Decides what to do with a request that arrived while init was not successful. After a
     * failure within 1000 ms the stored error is reported again. An older failure, or a running
     * init past 4000 ms, triggers reInit. A younger running init is left alone. After destroy,
     * initStartTime is 0, so the elapsed time always exceeds 4000 ms.
     */
    private void reInitIfNeeded() {
        if (this.initStatus == INIT_STATUS_FAILED) {
            KitLog.error(TAG, "checkInitState stop: init is failed.");
            if (this.initErrorInfo == null) {
                KitLog.info(TAG, "checkInitState,no init error?");
                this.initErrorInfo = new ErrorInfo(7, "initRecognitionEngine failed");
            }
            long interval = System.currentTimeMillis() - this.initStartTime;
            // The lower bound rejects negative intervals caused by the clock moving backwards.
            // Those are treated as old failures and re-initialised.
            if (interval >= 0L && interval <= 1000L) {
                KitLog.info(TAG, "checkInitState not init again when init interval less than 1s");
                this.recognizeListener.onError(this.initErrorInfo);
            } else {
                KitLog.info(TAG, "checkInitState init fail, again init");
                reInit(getExpectAbilityType(this.initParams));
            }
        } else if (System.currentTimeMillis() - this.initStartTime > 4000L) {
            KitLog.info(TAG, "checkInitState init time out, again init");
            reInit(getExpectAbilityType(this.initParams));
        } else {
            KitLog.error(TAG, "checkInitState: init is running.");
        }
    }

    /**
     * Removes the whitelist entry only when the DEVICE_POWER permission is held and the SDK config
     * asked for whitelisting.
     */
    private void removePowerSaveWhitelistApp(Context context) {
        KitLog.debug(TAG, "removePowerSaveWhitelistApp");
        if (isMissingDevicePowerPermission(context))
            return;
        if (IAssistantConfig.getInstance().sdkConfig().isNeedAddPowerSaveWhitelist())
            SystemProxyFactory.getProxy().removePowerSaveWhitelistApp(context.getPackageName());
    }

    /**
     * Only types 1, 2 and 3 have names. Long recording (4) and auto (5) are reported as "Other".
     */
    private void reportRealRecognizer(Session session) {
        String abilityName;
        int abilityType = this.abilityProxy.getAbilityType();
        if (abilityType == 1) {
            abilityName = "Local";
        } else if (abilityType == 2) {
            abilityName = "Cloud";
        } else if (abilityType == 3) {
            abilityName = "Coordination";
        } else {
            abilityName = "Other";
        }
        AssistantMessage assistantMessage = AssistantMessage.builder(abilityName, session).build();
        this.recognizeAbilityCallBack.onAssistantCommander(
                AssistantCommanderCode.ASSISTANT_COMMANDER_REAL_RECOGNIZER, assistantMessage, assistantMessage
                        .getHeader().getAgentId());
    }

    /**
     * Reads ClientContext/System.continuousListening from the intent's client_context JSON. Any
     * missing level counts as false, and true marks the source type as "2" for reporting.
     */
    private void setContinuousSourceType(Intent wrapperIntent) {
        boolean continuousListening = wrapperIntent.hasExtra("client_context") ?
                (
                        Optional.ofNullable(SecureIntentUtil.getSecureIntentString(wrapperIntent, "client_context"))
                                .map(info -> GsonUtils.toBean(info, RecognizeContext.class))
                                .map(recognizeContext -> recognizeContext.getContextsPayload("ClientContext", "System"))
                                .map(headerPayload -> headerPayload.getPayload().getJsonObject())
                                .filter(jsonObject -> jsonObject.has("continuousListening"))
                                .map(jsonObject -> jsonObject.get("continuousListening"))
                                .map(JsonElement::getAsBoolean)
                                .orElse(Boolean.FALSE)
                ).booleanValue() : false;
        if (continuousListening)
            OperationReportUtils.getInstance().getIntentionExecuteRecord().setSourceType("2");
    }

    /**
     * Wraps the cached visible-info JSON array as {"appVisibles": [...]} and stores it under the
     * session id joined to the interaction id. Text that does not parse as a JSON array is logged
     * and nothing is stored.
     */
    private void setVisibleInfo(Session session) {
        Optional.ofNullable(ModuleInstanceFactory.Ability.visible().getCachedVisibleInfo()).ifPresent(visibleInfo -> {
            try {
                JSONArray appVisibles = new JSONArray(visibleInfo);
                JSONObject visibleInfoObj = new JSONObject();
                visibleInfoObj.put("appVisibles", appVisibles);
                VisibleInfoCacheManager.getInstance().setAppVisibles(session.getSessionId() + session.getInteractionId(), visibleInfoObj.toString());
            } catch (JSONException e) {
                KitLog.error(TAG, "JSONException");
            }
        });
    }

    /**
     * Returns 0 to keep the current recognizer, or else the type to re-initialise with. Nothing
     * switches when init-if-necessary is off or real-machine test mode is active. An explicit
     * cloud mode always returns 2, even if cloud is already active, and that still causes a
     * re-init.
     */
    private int shouldSwitchAbilityWhenRecognize(Intent intent, Session session) {
        if (!isTryInitNecessary(intent)) {
            KitLog.info(TAG, "shouldSwitchAbility not init necessary");
            return 0;
        }
        if (RealMachineStatusManager.getInstance().isRealMachineStatus())
            return 0;
        if (intent != null && intent.hasExtra("recognize_mode") && "hw_cloud_recognizer"
                .equals(SecureIntentUtil.getSecureIntentString(intent, "recognize_mode"))) {
            KitLog.info(TAG, "shouldSwitchAbilityWhenRecognize: custom cloud");
            return 2;
        }
        // The expected type comes from the stored init intent, not the request intent, so only
        // network and plugin state can change it.
        int expectAbilityType = getExpectAbilityType(this.initParams);
        boolean currentIsDialogFinished = Boolean.TRUE.equals(this.agentIsDialogFinished.getOrDefault(session.getAgentId(), Boolean.TRUE));
        KitLog.info(TAG, "shouldSwitchAbility expectType=" + expectAbilityType + " currentIsDialogFinished=" + currentIsDialogFinished);
        // Example: the current type is 2 (cloud) and the network drops, so the expected type is 1.
        // The switch happens even in mid-dialog. If the expected type were 2 while local runs, the
        // switch would wait until the agent's dialog finished.
        if (this.abilityProxy.getAbilityType() != expectAbilityType) {
            if (currentIsDialogFinished || expectAbilityType == 1) {
                KitLog.debug(TAG, "network change to unavailable, or flow status is READYING, need to init again.");
                this.isNeedClearRecognizeState = true;
                return expectAbilityType;
            }
            KitLog.debug(TAG, "network changed but flow status not in READYING, no need to init again.");
        }
        return 0;
    }

    /**
     * Whitelists the app and then polls the network every 50 ms, up to 30 times (about 1.5 s),
     * stopping as soon as it is reachable. It returns without reporting whether the network came
     * back.
     */
    private void tryToFixNetworkIssue(Context context) {
        KitLog.warn(TAG, "Network is blocked by pg, try to fix now.");
        addPowerSaveWhitelistApp(context);
        long start = System.currentTimeMillis();
        int count = 0;
        while (count < 30) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                long wait = System.currentTimeMillis() - start;
                KitLog.info(TAG, "Network ok, wait time: " + wait + "ms");
                break;
            }
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                KitLog.error(TAG, "createCloudObservable::InterruptedException");
            }
            count++;
        }
    }

    /**
     * Marks the agent unfinished first and then takes the response's own flag. A
     * UserInteraction.DialogFinished directive forces true. A response without directives
     * therefore leaves the agent unfinished.
     */
    private void updateDialogState(VoiceKitMessage voiceResponse) {
        String agentId = voiceResponse.getSession().getAgentId();
        this.agentIsDialogFinished.put(agentId, Boolean.valueOf(false));
        if (voiceResponse.getDirectives() != null) {
            this.agentIsDialogFinished.put(agentId, voiceResponse.isDialogFinished());
            voiceResponse.getDirectives().stream()
                    .filter(item -> TextUtils.equals(item.getHeaderKey(), "UserInteraction.DialogFinished"))
                    .findFirst().ifPresent(value -> this.agentIsDialogFinished.put(agentId, Boolean.valueOf(true)));
        }
        KitLog.info(TAG, "dialog finish state is " + this.agentIsDialogFinished.get(agentId));
    }

    /**
     * With the switch on, the OAID is fetched from HMS AdvertisingIdClient and stored. If the
     * fetch throws, the old value stays. With the switch off, the stored OAID is cleared.
     */
    private void updateOaid(boolean isEnabled) {
        AdvertisingIdClient.Info adInfo = null;
        if (isEnabled) {
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(IAssistantConfig.getInstance().getAppContext());
            } catch (IOException exception) {
                KitLog.error("RecognizeAbilityProxy", "getAdvertisingIdInfo Exception: " + exception.toString());
            }
            if (adInfo != null)
                VoiceKitSdkContext.getInstance().update("oaid", adInfo.getId());
        } else {
            VoiceKitSdkContext.getInstance().update("oaid", null);
        }
    }

    @Override
    public void cancelRecognize(Session session) {
        // Drops pending start, NLU and cached full-duplex requests before cancelling, so a later
        // onInit does not restart a recognition that was cancelled.
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug("RecognizeAbilityProxy", "Recognize call cancelRecognize");
            this.recognizeIntent = null;
            this.recognizeSession = null;
            this.textRecognizeRequest = null;
            this.cachedTaskManager.clearCachedTasks();
            RecognizeAbilityInterface recognizeAbilityInterface = this.abilityProxy;
            if (recognizeAbilityInterface != null)
                recognizeAbilityInterface.cancelRecognize(session);
            OperationReportUtils.getInstance().getDelayTimeRecord().setCancelRecognizeTime(System.currentTimeMillis());
        });
    }

    @Override
    public boolean checkSupportFeature(String action) {
        // Runs on the caller's thread, not the recognize thread, so it reads whichever recognizer
        // is current at that moment.
        return this.abilityProxy.checkSupportFeature(action);
    }

    @Override
    public void destroy() {
        // Resets init state and replaces the recognizer with a no-op, while keeping initParams. A
        // later reInitIfNeeded can therefore rebuild from the same intent. The callback is also
        // swapped back to the logging placeholder after onRelease is sent.
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug("RecognizeAbilityProxy", "destroy all recognizer");
            this.initStatus = INIT_STATUS_UNKNOWN;
            this.recognizeAbilityCallBack.onRelease();
            this.initStartTime = 0L;
            this.initErrorInfo = null;
            this.isNeedClearRecognizeState = false;
            this.abilityProxy.destroy();
            this.abilityProxy = new NoOpRecognizeAbility();
            this.cachedTaskManager.clearCachedTasks();
            VoiceKitSdkContext.getInstance().clearRecognizeContexts();
            // The two passes leave every agent already in the map marked as dialog finished.
            this.agentIsDialogFinished.replaceAll((agentId, isDialogFinished) -> false);
            this.agentIsDialogFinished.replaceAll((agentId, isDialogFinished) -> true);
            this.recognizeAbilityCallBack = createPseudoAbilityConnectorCallBack();
            removePowerSaveWhitelistApp(IAssistantConfig.getInstance().getAppContext());
            RealMachineStatusManager.getInstance().reset();
        });
    }

    @Override
    public void destroyEngine() {
        // Goes further than destroy by dropping initParams, releasing BusinessFixManager resources
        // and unsubscribing the stored subscribeCaInfo. It keeps the registered callback and the
        // recognize contexts.
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.info("RecognizeAbilityProxy", "destroy all recognizer");
            this.initStatus = INIT_STATUS_UNKNOWN;
            this.recognizeAbilityCallBack.onRelease();
            this.initStartTime = 0L;
            this.initErrorInfo = null;
            this.initParams = null;
            this.isNeedClearRecognizeState = false;
            this.abilityProxy.destroy();
            BusinessFixManager.getInstance().releaseResources();
            this.abilityProxy = new NoOpRecognizeAbility();
            this.cachedTaskManager.clearCachedTasks();
            removePowerSaveWhitelistApp(IAssistantConfig.getInstance().getAppContext());
            RealMachineStatusManager.getInstance().reset();
            VoiceKitSdkContext.getInstance().getRecognizeContext("subscribeCaInfo", String.class).ifPresent(subscribeCa ->
                    ModuleInstanceFactory.Ability.externalDataService().unRegisterBatchAware(subscribeCa));
        });
    }

    @Override
    public int getAbilityType() {
        return this.abilityProxy.getAbilityType();
    }

    @Override
    public String getHiVoiceAddress() {
        return this.abilityProxy.getHiVoiceAddress();
    }

    /**
     * Starts the access-token manager on the caller's thread. No recognizer is created here.
     */
    @Override
    public void initConnector() {
        KitLog.debug("RecognizeAbilityProxy", "initConnector start");
        AccessTokenManager.getInstance().init();
    }

    @Override
    public void initRecognizeEngine(Intent params) {
        // Clears old recognize contexts and real-machine state, then stores the new extras before
        // init, so the recognizer built by init sees only the new parameters. A null intent is
        // rejected with code 2.
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug("RecognizeAbilityProxy", "initEngine start");
            if (params == null) {
                KitLog.debug("RecognizeAbilityProxy", "params is null!!");
                this.recognizeListener.onError(new ErrorInfo(2, "invalid input parameter."));
                return;
            }
            VoiceKitSdkContext.getInstance().clearRecognizeContexts();
            RealMachineStatusManager.getInstance().reset();
            VoiceKitSdkContext.getInstance().setRecognizeParams(params.getExtras());
            this.initParams = params;
            this.abilityProxy.destroy();
            init(this.initParams, getExpectAbilityType(this.initParams));
            // After init, fix-manager resources are prepared. A non-empty subscribeCaInfo is
            // registered on the tool pool, and each result it delivers is stored as the
            // requestNluCaInfo recognize parameter.
            BusinessFixManager.getInstance().initResources();
            String subscribeCaInfo = SecureIntentUtil.getSecureIntentString(params, "subscribeCaInfo");
            KitLog.debug("RecognizeAbilityProxy", "subscribeCaInfo:{}", new String[] { subscribeCaInfo });
            if (!TextUtils.isEmpty(subscribeCaInfo))
                ModuleInstanceFactory.Tools.THREAD_POOL.execute(() ->
                    ModuleInstanceFactory.Ability.externalDataService().registerBatchAware(subscribeCaInfo, s -> {
                        KitLog.debug("RecognizeAbilityProxy", "processSubscribeCa result:{}", new String[] { s });
                        VoiceKitSdkContext.getInstance().setRecognizeParam("requestNluCaInfo", s);
                    }));
        });
    }

    @Override
    public boolean isInitEngineFinished() {
        // Reads initStatus without posting to the recognize thread. While startRecognize or
        // startNluAnalyze is deciding on a switch, the status is briefly UNKNOWN, so this returns
        // false.
        return (this.initStatus == INIT_STATUS_SUCCESS);
    }

    @Override
    public void onEnergyDetectTimeout(Session session) {
        // Records a timeout with tip "1" and sends an empty INTERMEDIATE_RESULT of type
        // "messageVADTimeout", so the UI learns that no speech energy was detected in time.
        KitLog.info(TAG, "onEnergyDetectTimeout");
        OperationReportUtils.getInstance().getTimeOutRecord().setTips("1");
        OperationReportUtils.getInstance().reportTimeOutRecord();
        JsonObject displayAsr = new JsonObject();
        displayAsr.addProperty("text", "");
        displayAsr.addProperty("isFinish", Boolean.valueOf(false));
        displayAsr.addProperty("type", "messageVADTimeout");
        AssistantMessage assistantMessage = AssistantMessage.builder(displayAsr, session).build();
        this.recognizeAbilityCallBack
                .onDataProcess(DataProcessCode.INTERMEDIATE_RESULT, assistantMessage);
    }

    @Override
    public void onEnergyDetected(Session session) {
        KitLog.debug(TAG, "onEnergyDetected");
        this.abilityProxy.onEnergyDetected(session);
    }

    @Override
    public void registerCallback(CallBack callBack) {
        // Posted, so requests already queued on the recognize thread still reach the previous
        // callback. The same callback is also given to BusinessFixManager.
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            this.recognizeAbilityCallBack = callBack;
            BusinessFixManager.getInstance().setCallBack(callBack);
        });
    }

    @Override
    public void resendNlu(Session session, String nluJson) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "resendNlu");
            this.abilityProxy.resendNlu(session, nluJson);
        });
    }

    @Override
    public void saveFullDuplexCurrentContext(Session session) {
        // Builds the request the DM would receive for a full-duplex recognize: the session, the
        // contexts and events from client_context, and the cached visible info. It stores this as
        // JSON under the session's audio stream id, or under the current stream id when the
        // session is null.
        DialogRequestParam dialogRequestParam = new DialogRequestParam(session);
        dialogRequestParam.getSession().setMessageName("startRecognizeByFullDuplex").setReceiver("DM");
        String  clientContextStr = VoiceKitSdkContext.getInstance().get("client_context", String.class)
                .orElse("");
        if (!TextUtils.isEmpty(clientContextStr)) {
            RecognizeContext clientContext =  GsonUtils.toBean(clientContextStr, RecognizeContext.class);
            if (clientContext != null) {
                dialogRequestParam.addContexts(clientContext.getContexts());
                dialogRequestParam.addEvents(clientContext.getEvents());
            }
        }
        VisibleContextHelper.addVisibleInfo(dialogRequestParam,
                ModuleInstanceFactory.Ability.visible().getCachedVisibleInfo());
        String audioStreamId = Optional.ofNullable(session).map(
                Session::getAudioStreamId).orElse(FullDuplex.stateManager().getCurrentAudioStreamId());
        FullDuplex.stateManager().saveAudioContextMap(audioStreamId, GsonUtils.toJson(dialogRequestParam));
    }

    @Override
    public void sendFullDuplexAudioEvent(Session session) {
        // Before init (UNKNOWN) the audio event is dropped silently. During init it is cached
        // against the current recognizer and may trigger a re-init. After a success it runs the
        // same switch check as startRecognize, with a null intent.
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.info(TAG, "sendFullDuplexAudioEvent audio audioStreamId = " +
                    KitLog.getSecurityString(session.getAudioStreamId()) + ", interactionId = " + session
                    .getInteractionId());
            if (this.initStatus == INIT_STATUS_UNKNOWN) {
                KitLog.info(TAG, "sendFullDuplexAudioEvent not call initRecognizeEngine yet");
                return;
            }
            this.agentisFirstAsrReplied.put(session.getAgentId(), Boolean.valueOf(false));
            if (this.initStatus != INIT_STATUS_SUCCESS) {
                KitLog.info(TAG, "sendFullDuplexAudioEvent cache audio task, expectAbilityType = " + this.abilityProxy
                        .getAbilityType());
                this.cachedTaskManager.cacheAudioTask(this.abilityProxy, session);
                reInitIfNeeded();
                return;
            }
            setVisibleInfo(session);
            // initStatus is cleared while deciding whether the recognizer has to be switched
            int currentStatus = this.initStatus;
            this.initStatus = INIT_STATUS_UNKNOWN;
            int switchType = shouldSwitchAbilityWhenRecognize(null, session);
            // After a switch, the audio event is cached so that onInit on the new recognizer sends
            // it. This happens because reInit has already replaced abilityProxy.
            if (switchType > 0) {
                reInit(switchType);
                this.cachedTaskManager.cacheAudioTask(this.abilityProxy, session);
                OperationReportUtils.getInstance().reportSwitchRecognizerEvent();
            } else {
                this.initStatus = currentStatus;
                this.abilityProxy.sendFullDuplexAudioEvent(session);
            }
            reportRealRecognizer(session);
        });
    }

    @Override
    public void sendFullDuplexRecognizeEvent(Session session, Intent intent) {
        // Unlike the audio event, a recognize event before init is reported as error 7. The
        // context is saved before the status check, so a cached event finds its context when
        // replayed.
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.info(TAG, "sendFullDuplexRecognizeEvent post audioStreamId = " +
                    KitLog.getSecurityString(session.getAudioStreamId()) + ", interactionId = " + session
                    .getInteractionId());
            if (this.initStatus == INIT_STATUS_UNKNOWN) {
                KitLog.info("RecognizeAbilityProxy", "sendFullDuplexRecognizeEvent not call initRecognizeEngine yet");
                this.recognizeListener.onError(
                        new ErrorInfo(7, "not call initRecognizeEngine yet")
                );
                return;
            }
            saveFullDuplexCurrentContext(session);
            if (this.initStatus != INIT_STATUS_SUCCESS) {
                KitLog.info(TAG, "sendFullDuplexRecognizeEvent checkInitState failed");
                this.cachedTaskManager.cacheRecognizeTask(this.abilityProxy, session);
                return;
            }
            this.abilityProxy.sendFullDuplexRecognizeEvent(session);
        });
    }

    @Override
    public void sendFullDuplexStreamRequestBodyEvent(Session session, Intent intent) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.info(TAG, "sendFullDuplexStreamRequestBodyEvent body audioStreamId = " +
                    KitLog.getSecurityString(session.getAudioStreamId()) + ", interactionId = " + session
                    .getInteractionId());
            // The encoding from this body event is recorded even when the event is cached, so
            // later writeAudio calls check lengths against it.
            if (this.initStatus == INIT_STATUS_UNKNOWN) {
                KitLog.info(TAG, "sendFullDuplexStreamRequestBodyEvent not call initRecognizeEngine yet");
                return;
            }
            this.audioEncoding = "pcm";
            if (intent.hasExtra("audioEncoding"))
                this.audioEncoding = SecureIntentUtil.getSecureIntentString(intent, "audioEncoding");
            if (this.initStatus != INIT_STATUS_SUCCESS) {
                KitLog.info(TAG, "sendFullDuplexStreamRequestBodyEvent cache streamBody task, expectAbilityType = " + this.abilityProxy
                        .getAbilityType());
                this.cachedTaskManager.cacheStreamBodyTask(this.abilityProxy, session, intent);
                return;
            }
            this.abilityProxy.sendFullDuplexStreamRequestBodyEvent(session, intent);
        });
    }

    @Override
    public void startDialogProcess(Session session, String requestStr, Intent intent) {
        // Passed straight to the current recognizer, with no init check or recognizer switch.
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "startDialogProcess");
            this.abilityProxy.startDialogProcess(session, requestStr, intent);
        });
    }

    @Override
    public void startNluAnalyze(Session session, String requestStr, Intent intent) {
        // The request is stored before the status check, so if init is still running or has to be
        // redone, onInit sends it later. Unlike startRecognize there is no UNKNOWN check, so a
        // call before init goes to reInitIfNeeded.
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "startNluAnalyze");
            this.textRecognizeRequest = new Bundle();
            this.textRecognizeRequest.putString("requestStr", requestStr);
            this.textRecognizeRequest.putParcelable("session", session);
            boolean isTextRecognize = Optional.ofNullable(intent)
                    .map(i -> Boolean.valueOf(SecureIntentUtil.getSecureIntentBoolean(i, "isTextRecognize", false)))
                    .orElse(Boolean.FALSE).booleanValue();
            this.textRecognizeRequest.putBoolean("isTextRecognize", isTextRecognize);
            int currentStatus = this.initStatus;
            if (this.initStatus != INIT_STATUS_SUCCESS) {
                KitLog.info(TAG, "startNluAnalyze checkInitState failed");
                reInitIfNeeded();
                return;
            }
            // When a switch is needed, the request keeps only requestStr, session and
            // isTextRecognize. The requestType and sendTextToCloud extras are added only on the
            // direct path below.
            this.initStatus = INIT_STATUS_UNKNOWN;
            int switchType = shouldSwitchAbilityWhenRecognize(intent, session);
            if (switchType > 0) {
                reInit(switchType);
                OperationReportUtils.getInstance().reportSwitchRecognizerEvent();
            } else {
                this.initStatus = currentStatus;
                if (intent != null && intent.hasExtra("requestType")) {
                   String requestType= SecureIntentUtil.getSecureIntentString(intent, "requestType");
                    this.textRecognizeRequest.putString("requestType", requestType);
                }
                if (intent != null && intent.hasExtra("sendTextToCloud")) {
                    String sendTextToCloud = SecureIntentUtil.getSecureIntentString(intent, "sendTextToCloud", "false");
                    KitLog.debug(TAG, "sendto cloud ={}", new String[] { sendTextToCloud });
                    this.textRecognizeRequest.putString("sendTextToCloud", sendTextToCloud);
                }
                doStartNluAnalyze(this.textRecognizeRequest);
            }
        });
    }

    @Override
    public void startRecognize(Session session, Intent intent) {
        // A call before initRecognizeEngine fails with error 7. Otherwise the request is stored,
        // so that a running init, a failed init that gets retried, or a recognizer switch can all
        // replay it from onInit.
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.info(TAG, "startRecognize");
            if (this.initStatus == INIT_STATUS_UNKNOWN) {
                KitLog.info(TAG, "not call initRecognizeEngine yet");
                this.recognizeListener.onError(
                        new ErrorInfo(7, "not call initRecognizeEngine yet")
                );
                return;
            }
            this.audioEncoding = "pcm";
            // The intent is dereferenced here, so callers must pass a non-null intent once init
            // has started.
            if (intent.hasExtra("audioEncoding"))
                this.audioEncoding = SecureIntentUtil.getSecureIntentString(intent, "audioEncoding");
            // startupMode is copied into both the operation report and the recognize parameters,
            // with 0 used when the value cannot be read.
            if (intent.hasExtra("startupMode")) {
               int startUpMode= SecureIntentUtil.getSecureIntentInt(intent, "startupMode", 0);
                KitLog.debug(TAG, "startUpMode: " + startUpMode);
                OperationReportUtils.getInstance().setStartUpMode(startUpMode);
                VoiceKitSdkContext.getInstance().setRecognizeParam("startupMode",
                        String.valueOf(startUpMode));
            }
            this.recognizeIntent = intent;
            this.recognizeSession = session;
            int currentStatus = this.initStatus;
            if (this.initStatus != INIT_STATUS_SUCCESS) {
                KitLog.info(TAG, "startRecognize checkInitState failed");
                reInitIfNeeded();
                return;
            }
            this.initStatus = INIT_STATUS_UNKNOWN;
            int switchType = shouldSwitchAbilityWhenRecognize(intent, session);
            if (switchType > 0) {
                reInit(switchType);
                OperationReportUtils.getInstance().reportSwitchRecognizerEvent();
            } else {
                this.initStatus = currentStatus;
                doStartRecognize(this.recognizeSession, intent);
            }
            // The continuous-listening source type is recorded whether recognition starts now or
            // waits for init.
            setContinuousSourceType(intent);
        });
    }

    @Override
    public void stopRecognize(Session session) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "Recognize call stopRecognize");
            this.abilityProxy.stopRecognize(session);
        });
    }

    @Override
    public void switchRealMachineTestMode(boolean realMachineStatus, Bundle bundle, RealMachineTestListener listener) {
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            // abilityProxy is never null in this class; the check only guards the call.
            if (this.abilityProxy != null) {
                KitLog.debug(TAG, "switchRealMachineTestMode start, AbilityType={}", new Object[] { Integer.valueOf(this.abilityProxy.getAbilityType()) });
                this.abilityProxy.switchRealMachineTestMode(realMachineStatus, bundle, listener);
            }
        });
    }

    @Override
    public void updateSessionHotWords(String hotWords) {
        // Does nothing until init has succeeded or when no full-duplex context is stored for the
        // current audio stream. Otherwise it re-saves that session's context with fresh client
        // context and sends the recognize event again.
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.info(TAG, "updateSessionHotWords");
            if (this.initStatus != INIT_STATUS_SUCCESS)
                return;
            String requestDataStr = FullDuplex.stateManager().getContextByAudioStreamId(FullDuplex.stateManager().getCurrentAudioStreamId());
            DialogRequestParam requestData = GsonUtils.toBean(requestDataStr, DialogRequestParam.class);
            if (requestData == null)
                return;
            Session session = requestData.getSession();
            saveFullDuplexCurrentContext(session);
            this.abilityProxy.sendFullDuplexRecognizeEvent(session);
        });
    }

    @Override
    public void updateSwitch(Intent intent) {
        // Switch values are written to VoiceKitSdkContext on the caller's thread. The OAID refresh
        // and the recognizer's own update run later on the tool pool.
        KitLog.debug(TAG, "Recognize updateSwitch");
        if (intent == null) {
            KitLog.error(TAG, "params is null");
            return;
        }
        if (intent.hasExtra("Constants.UserData.ExperiencePlan")) {
            boolean isUserExperiencePlanAgreement = SecureIntentUtil.getSecureIntentBoolean(intent, "Constants.UserData.ExperiencePlan", false);
            KitLog.info(TAG, "isExperiencePlanAgreement " + isUserExperiencePlanAgreement);
            VoiceKitSdkContext.getInstance().update("isExperiencePlan",  Boolean.valueOf(isUserExperiencePlanAgreement));
            // Turning the experience plan off also removes locally stored free-wakeup data.
            if (!isUserExperiencePlanAgreement)
                WakeFileUtil.clearLocalFreeWakeupData(IAssistantConfig.getInstance().getAppContext());
        }
        if (intent.hasExtra("advertisementSwitch")) {
            boolean isAdvertisementSwitchAgreement = SecureIntentUtil.getSecureIntentBoolean(intent, "advertisementSwitch", false);
            VoiceKitSdkContext.getInstance().update("advertisementSwitch", Boolean.valueOf(isAdvertisementSwitchAgreement));
        }
        if (intent.hasExtra("userCharacteristicsRecommend")) {
            boolean isUserCharacteristicsRecommendAgreement = SecureIntentUtil.getSecureIntentBoolean(intent, "userCharacteristicsRecommend", false);
            VoiceKitSdkContext.getInstance().update("userCharacteristicsRecommend", Boolean.valueOf(isUserCharacteristicsRecommendAgreement));
        }
        if (intent.hasExtra("vtId")) {
            String vtId = SecureIntentUtil.getSecureIntentString(intent, "vtId");
            VoiceKitSdkContext.getInstance().update("vtId", vtId);
        }
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> {
            if (intent.hasExtra("advertisementSwitch")) {
                boolean isAdvertisementSwitchAgreement = SecureIntentUtil.getSecureIntentBoolean(intent, "advertisementSwitch", false);
                KitLog.info("RecognizeAbilityProxy", "isAdvertisementSwitchAgreement " + isAdvertisementSwitchAgreement);
                updateOaid(isAdvertisementSwitchAgreement);
            }
            this.abilityProxy.updateSwitch(intent);
        });
    }

    @Override
    public void updateVoiceContext(Session session, String voiceContextStr) {
        // Rejects null or invalid JSON with code 2 before passing it on. The request is reported
        // as a text request, with its speech-end time set to now.
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "updateVoiceContext");
            if (voiceContextStr == null || !GsonUtils.isJsonValid(voiceContextStr)) {
                this.recognizeListener.onError(new ErrorInfo(2, "invalid input parameter."));
                KitLog.error(TAG, "invalid input parameter: voiceContextJson");
                return;
            }
            OperationReportUtils.getInstance().getOperationNluIntentionCollect().setReqType("text")
                    .setSpeechEndTime(System.currentTimeMillis());
            this.abilityProxy.updateVoiceContext(session, voiceContextStr);
        });
    }

    @Override
    public void updateVoiceEvent(Session session, String voiceEventJson) {
        // The session is completed on the caller's thread before posting. A null session is
        // rebuilt from BusinessFlowId with a new message id, and a session without a session id
        // gets the current one.
        Session newSession;
        if (session == null) {
            KitLog.warn(TAG, "newSession is null");
            newSession = new Session();
            newSession.setInteractionId(BusinessFlowId.getInstance().getInteractionId());
            newSession.setDialogId(BusinessFlowId.getInstance().getDialogId());
            newSession.setSessionId(BusinessFlowId.getInstance().getSessionId());
            newSession.setAgentId(BusinessFlowId.getInstance().getAgentId());
            newSession.setMessageId(UuidUtils.getUuid());
        } else if (TextUtils.isEmpty(session.getSessionId())) {
            KitLog.error(TAG, "updateVoiceEvent invalid session");
            session.setSessionId(BusinessFlowId.getInstance().getSessionId());
            newSession = session;
        } else {
            KitLog.debug(TAG, "updateVoiceEvent valid session");
            newSession = session;
        }
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            KitLog.debug(TAG, "updateVoiceEvent!!");
            if (voiceEventJson == null || !GsonUtils.isJsonValid(voiceEventJson)) {
                this.recognizeListener.onError(new ErrorInfo(2, "invalid input parameter."));
                KitLog.error(TAG, "invalid input parameter: voiceEventJson");
                return;
            }
            this.abilityProxy.updateVoiceEvent(newSession, voiceEventJson);
        });
    }

    @Override
    public void uploadWakeupWords(String wakeupWords, String wakeUpWordsHead) {
        // Runs on IassistantThreadPool with no delay rather than on the recognize thread, so it is
        // not ordered with the posted recognition calls.
        IassistantThreadPool.getInstance().postDelayed(() -> {
            KitLog.debug(TAG, "uploadWakeupWords");
            this.abilityProxy.uploadWakeupWords(wakeupWords, wakeUpWordsHead);
        }, 0L);
    }

    @Override
    public void writeAudio(Session session, byte[] audioBuffer, int volume) {
        // A null buffer, or a buffer whose length is not 640 for a non-opus encoding, cancels the
        // recognition and reports code 2. For example, a 320-byte pcm buffer is rejected, while
        // the same buffer under opus is accepted.
        AbilityConnectorThread.Recognize.THREAD.post(() -> {
            if (audioBuffer == null) {
                KitLog.warn("RecognizeAbilityProxy", "buffer is null");
                this.abilityProxy.cancelRecognize(session);
                this.recognizeListener.onError(
                        new ErrorInfo(2, "buffer invalid"));
                return;
            }
            if (isLimitLength()) {
                int bufferLength = audioBuffer.length;
                if (bufferLength != 640) {
                    this.abilityProxy.cancelRecognize(session);
                    this.recognizeListener.onError(
                            new ErrorInfo(2, "buffer invalid"));
                    return;
                }
            }
            this.abilityProxy.writeAudio(session, audioBuffer);
            // Each accepted buffer's volume goes through the listener, where the SDK config
            // decides whether the UI receives it.
            this.recognizeListener.onVolumeGet(volume);
        });
    }

    /**
     * Receives callbacks from whichever recognizer is current and forwards them to
     * recognizeAbilityCallBack. Init success and errors are posted onto the recognize thread so
     * that they update initStatus in order with requests.
     */
    public class AllRecognizeListener extends RecognizeListenerAdapter {
        private AllRecognizeListener() {}

        /**
         * Replaces the error text with a user string chosen by code. Codes 17 and 100 also raise a
         * network-timeout command, and 99 becomes 1 with the interrupt text. Code 7 shows the
         * timeout text only when cloud is active. Unknown codes are reported as
         * DATAPROCESS_RECOGNIZE_REQUEST_ERROR instead of DATAPROCESS_RECOGNIZE_ERROR.
         */
        private void handleErrorReally(ErrorInfo errorInfo, RecognizeAbilityMessageInterface.ErrorType errorCodeValue) {
            switch (errorInfo.getErrorCode()) {
                case 17:
                    errorInfo.setText(IAssistantConfig.getInstance().getString(R.string.brieftts_syscommon_network_overtime));
                    RecognizeAbilityProxy.this.recognizeAbilityCallBack.onAssistantCommander(
                            RecognizeAbilityMessageInterface.AssistantCommanderCode.ASSISTANT_COMMANDER_NETWORK_TIMEOUT,
                            errorInfo, errorInfo.getSession().getAgentId());
                    break;
                case 99:
                    errorInfo.setErrorCode(1);
                    errorInfo.setText(IAssistantConfig.getInstance().getString(R.string.brieftts_syscommon_network_interrupt));
                    break;
                case 100:
                    errorInfo.setText(IAssistantConfig.getInstance().getString(R.string.brieftts_syscommon_network_overtime));
                    RecognizeAbilityProxy.this.recognizeAbilityCallBack.onAssistantCommander(
                            RecognizeAbilityMessageInterface.AssistantCommanderCode.ASSISTANT_COMMANDER_NETWORK_TIMEOUT,
                            errorInfo, errorInfo.getSession().getAgentId());
                    break;
                case 1:
                    errorInfo.setText(IAssistantConfig.getInstance().getString(R.string.brieftts_syscommon_network_overtime));
                    break;
                case 6:
                    errorInfo.setText(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
                    break;
                case 7:
                    if (RecognizeAbilityProxy.this.abilityProxy.getAbilityType() == 2) {
                        errorInfo.setText(IAssistantConfig.getInstance().getString(R.string.brieftts_syscommon_network_overtime));
                        break;
                    }
                    errorInfo.setText(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
                    break;
                case 503:
                case 1011:
                case 507001503:
                    errorInfo.setText(IAssistantConfig.getInstance().getString(R.string.brieftts_syscommon_network_limit));
                    break;
                default:
                    errorCodeValue = RecognizeAbilityMessageInterface.ErrorType.DATAPROCESS_RECOGNIZE_REQUEST_ERROR;
                    break;
            }
            // The error is tagged with the type of the recognizer active now, which after a switch
            // may not be the one that failed.
            errorInfo.setErrorSourceType(RecognizeAbilityProxy.this.abilityProxy.getAbilityType());
            RecognizeAbilityProxy.this.recognizeAbilityCallBack.onError(errorCodeValue, errorInfo);
            checkIfNeedReport(errorInfo);
        }

        /**
         * Reports the intention execution record at most once per dialog. It does so only when the
         * response's dialog id matches the record, the record is not already finished and the
         * response finishes the dialog. The network state at that moment is recorded as "1" or
         * "0".
         */
        private void reportIntentionExecuteRecord(VoiceKitMessage voiceResponse) {
            String dialogId = Optional.ofNullable(voiceResponse).map(
                    VoiceKitMessage::getSession).map(session -> String.valueOf(session.getDialogId())).orElse("");
            boolean isDialogFinished = Optional.ofNullable(voiceResponse).map(VoiceKitMessage::isDialogFinished).orElse(Boolean.valueOf(false)).booleanValue();
            if (TextUtils.equals(dialogId, OperationReportUtils.getInstance().getIntentionExecuteRecord().getDialogId()) && !OperationReportUtils.getInstance().getIntentionExecuteRecord().isDialogFinishedFlag() && isDialogFinished) {
                OperationReportUtils.getInstance().getIntentionExecuteRecord()
                        .setEndTime(String.valueOf(System.currentTimeMillis()));
                boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext());
                OperationReportUtils.getInstance().getIntentionExecuteRecord().setNetType(isNetworkAvailable ? "1" : "0");
                OperationReportUtils.getInstance().reportIntentionExecuteRecord(voiceResponse.getSession());
            }
        }

        @Override
        public void onAsrWaiting(Session session) {
            KitLog.debug("RecognizeAbilityProxy", "onAsrWaiting");
            handleAsrTimeout(session);
        }

        @Override
        public void onDmPartialResult(VoiceKitMessage voiceResponse) {
            // Caches the response in the business flow cache and keeps its original error code
            // before routing it.
            if (voiceResponse == null) {
                KitLog.warn("RecognizeAbilityProxy", "Recognize onDmPartialResult voiceResponse is null");
                return;
            }
            KitLog.info("RecognizeAbilityProxy", "onDmPartialResult");
            VoiceBusinessFlowCache.getInstance().cache(voiceResponse);
            voiceResponse.setOriErrorCode(voiceResponse.getErrorCode());
            String messageName = voiceResponse.getEventType();
            // Update-context responses are told apart by event type or session message name, and
            // go to their own handler code without any streaming state change.
            if ("updateVoiceContext".equals(messageName) ||
                    "updateVoiceContextRsp".equals(voiceResponse.getSession().getMessageName())) {
                KitLog.info("RecognizeAbilityProxy", "onResult updateVoiceContextRsp");
                RecognizeAbilityProxy.this.recognizeAbilityCallBack.onIntentionHandler(
                        RecognizeAbilityMessageInterface.IntentionHandlerCode.INTENTION_HANDLER_UPDATE_VOICE_CONTEXT_RESULT, voiceResponse, voiceResponse
                                .getSession().getAgentId());
            } else {
                Session session = voiceResponse.getSession();
                // A DisplayStreamingText payload with isStart "true" marks the interaction
                // STREAMING_START. Any other value, or no payload at all, marks it STREAMING_ON.
                Boolean isStart = Optional.ofNullable(voiceResponse.getDirectives()).map(directives -> BaseUtils.parseHeaderPayload(directives, "DisplayStreamingText", "UserInteraction"))
                        .map(HeaderPayload::getPayload)
                        .map(Payload::getJsonObject)
                        .map(jsonObject -> jsonObject.get("isStart"))
                        .map(JsonElement::getAsString)
                        .map(isStartStr -> Boolean.valueOf(TextUtils.equals(isStartStr, "true")))
                        .orElse(Boolean.FALSE);
                if (isStart.booleanValue()) {
                    StreamingStatusManager.getInstance().setStreamingStateMap(InteractionIdInfo.build(session.getSessionId(), session
                            .getInteractionId(), session.getAgentId()), StreamingStatusManager.StreamingState.STREAMING_START);
                } else {
                    StreamingStatusManager.getInstance().setStreamingStateMap(InteractionIdInfo.build(session.getSessionId(), session
                            .getInteractionId(), session.getAgentId()), StreamingStatusManager.StreamingState.STREAMING_ON);
                }
                RecognizeAbilityProxy.this.recognizeAbilityCallBack.onIntentionHandler(
                        RecognizeAbilityMessageInterface.IntentionHandlerCode.INTENTION_HANDLER_PARTIAL_RESULT, voiceResponse, voiceResponse
                                .getSession().getAgentId());
            }
        }

        @Override
        public void onDmPartialWaiting(Session vrSession) {
            KitLog.debug("RecognizeAbilityProxy", "onDmPartialWaiting");
            RecognizeAbilityProxy.this.recognizeAbilityCallBack.onIntentionHandler(
                    RecognizeAbilityMessageInterface.IntentionHandlerCode.INTENTION_HANDLER_DM_PARTIAL_WAITING_RESULT, vrSession, vrSession
                            .getAgentId());
        }

        @Override
        public void onDmWaiting(Session vrSession) {
            KitLog.debug("RecognizeAbilityProxy", "onDmWaiting");
            RecognizeAbilityProxy.this.recognizeAbilityCallBack.onIntentionHandler(
                    RecognizeAbilityMessageInterface.IntentionHandlerCode.INTENTION_HANDLER_DM_WAITING_RESULT, vrSession, vrSession
                            .getAgentId());
        }

        @Override
        public void onError(ErrorInfo error) {
            // Any error while init is not SUCCESS, or code 16 at any time, counts as an init
            // failure. It is stored for reInitIfNeeded, and it drops pending starts and cached
            // tasks so that onInit does not replay them.
            AbilityConnectorThread.Recognize.THREAD.post(() -> {
                KitLog.error("RecognizeAbilityProxy", "Recognize onError oriErrorCode=" + error.getOriErrorCode() + " errorMsg=" + error.getErrorMsg() + ", voiceKitErrorCode: " + error.getErrorCode());
                RecognizeAbilityMessageInterface.ErrorType errorCodeValue = RecognizeAbilityMessageInterface.ErrorType.DATAPROCESS_RECOGNIZE_ERROR;
                if (RecognizeAbilityProxy.this.initStatus != RecognizeAbilityProxy.INIT_STATUS_SUCCESS || error.getErrorCode() == 16) {
                    KitLog.error("RecognizeAbilityProxy", "Recognize INIT_STATUS_FAILED");
                    RecognizeAbilityProxy.this.initStatus = RecognizeAbilityProxy.INIT_STATUS_FAILED;
                    RecognizeAbilityProxy.this.initErrorInfo = error;
                    if (RecognizeAbilityProxy.this.recognizeIntent != null || RecognizeAbilityProxy.this.textRecognizeRequest != null) {
                        KitLog.info("RecognizeAbilityProxy", "onError startRecognize was wait");
                        RecognizeAbilityProxy.this.recognizeIntent = null;
                        RecognizeAbilityProxy.this.textRecognizeRequest = null;
                    }
                    RecognizeAbilityProxy.this.cachedTaskManager.clearCachedTasks();
                }
                handleErrorReally(error, errorCodeValue);
            });
        }

        @Override
        public void onEventResult(VoiceKitMessage voiceResponse) {
            KitLog.debug("RecognizeAbilityProxy", "onEventResult!!");
            // Only responses that carry a System.ActiveVoiceInteraction payload are cached before
            // being forwarded.
            if (voiceResponse.getVoicePayload("System", "ActiveVoiceInteraction") != null) {
                KitLog.info("RecognizeAbilityProxy", "onEventResult-ActiveVoiceInteraction");
                VoiceBusinessFlowCache.getInstance().cache(voiceResponse);
            }
            voiceResponse.setOriErrorCode(voiceResponse.getErrorCode());
            RecognizeAbilityProxy.this.recognizeAbilityCallBack.onIntentionHandler(
                    RecognizeAbilityMessageInterface.IntentionHandlerCode.INTENTION_HANDLER_EVENT_RESULT, voiceResponse, voiceResponse
                            .getSession().getAgentId());
        }

        @Override
        public void onHiaiAsrResult(Session session, String asrResult) {
            KitLog.debug("RecognizeAbilityProxy", "onHiaiAsrResult");
            // A null ASR string is ignored, and no LAST_RESULT is sent.
            if (asrResult != null) {
                AssistantMessage assistantMessage = AssistantMessage.builder(asrResult, session).build();
                RecognizeAbilityProxy.this.recognizeAbilityCallBack.onDataProcess(RecognizeAbilityMessageInterface.DataProcessCode.LAST_RESULT, assistantMessage);
            }
        }

        @Override
        public void onHiaiNluNoIntentsResult(String nluJson) {
            KitLog.debug("RecognizeAbilityProxy", "onHiaiNluNoIntentsResult");
            // Sends NO_INTENTS_RESULT only when the JSON is non-empty, parses, and carries a
            // session. Otherwise nothing is sent.
            Optional.<Session>ofNullable(Optional.<String>ofNullable(nluJson)
                    .filter(json -> !TextUtils.isEmpty(json))
                    .map(json -> GsonUtils.toBean(json, NluResult.class))
                    .map(NluResult::getSession)
                    .orElse(null))
                    .ifPresent(s -> RecognizeAbilityProxy.this.recognizeAbilityCallBack.onIntentionUnderstand(
                            RecognizeAbilityMessageInterface.IntentionUnderstandCode.INTENTION_UNDERSTAND_NO_INTENTS_RESULT, s, s
                                    .getAgentId()));
        }

        @Override
        public void onHiaiNluResult(String nluJson) {
            Session session;
            KitLog.debug("RecognizeAbilityProxy", "onHiaiNluResult");
            // A null result is dropped. An empty or unparsable one is still forwarded, but with a
            // null session.
            if (nluJson != null) {
                if (TextUtils.isEmpty(nluJson)) {
                   session = null;
                } else {
                    NluResult nluResult = GsonUtils.toBean(nluJson, NluResult.class);
                    session = (nluResult != null) ? nluResult.getSession() : null;
                }
                AssistantMessage assistantMessage = AssistantMessage.builder(nluJson, session).build();
                RecognizeAbilityProxy.this.recognizeAbilityCallBack.onIntentionUnderstand(
                        RecognizeAbilityMessageInterface.IntentionUnderstandCode.INTENTION_UNDERSTAND_RESULT, assistantMessage);
            }
        }

        @Override
        public void onInit() {
            // Accepted only while RUNNING, so a late onInit from a recognizer that was replaced or
            // failed is ignored. After success, cached tasks run first, then the one-time state
            // clear after a switch, then the pending startRecognize (with a copy of its intent)
            // and the pending NLU request.
            AbilityConnectorThread.Recognize.THREAD.post(() -> {
                if (RecognizeAbilityProxy.this.initStatus != INIT_STATUS_RUNNING) {
                    KitLog.warn("RecognizeAbilityProxy", "ignore onInit initRecognizeEngine success, for initStatus =" + RecognizeAbilityProxy.this.initStatus);
                    return;
                }
                KitLog.info("RecognizeAbilityProxy", "Recognize onInit initRecognizeEngine success");
                RecognizeAbilityProxy.this.initStatus = INIT_STATUS_SUCCESS;
                RecognizeAbilityProxy.this.initErrorInfo = null;
                RecognizeAbilityProxy.this.recognizeAbilityCallBack.onInit();
                if (RecognizeAbilityProxy.this.cachedTaskManager.hasCachedTask())
                    RecognizeAbilityProxy.this.cachedTaskManager.executeCachedTasks(RecognizeAbilityProxy.this.abilityProxy);
                if (RecognizeAbilityProxy.this.isNeedClearRecognizeState) {
                    RecognizeAbilityProxy.this.abilityProxy.clearRecognizeState();
                    RecognizeAbilityProxy.this.isNeedClearRecognizeState = false;
                }
                Optional.ofNullable(RecognizeAbilityProxy.this.recognizeIntent).ifPresent(intent -> RecognizeAbilityProxy.this
                        .doStartRecognize(RecognizeAbilityProxy.this.recognizeSession, new Intent(intent)));
                if (RecognizeAbilityProxy.this.textRecognizeRequest != null) {
                    RecognizeAbilityProxy.this.doStartNluAnalyze(RecognizeAbilityProxy.this.textRecognizeRequest);
                } else {
                    KitLog.info("RecognizeAbilityProxy", "do not switch recognizer");
                }
            });
        }

        @Override
        public void onPartialResult(VoiceKitMessage voiceResponse) {
            RecognizeAbilityProxy.this.handlePartialResult(voiceResponse);
        }

        @Override
        public void onRestartVolumeDetection(Session session) {
            KitLog.debug("RecognizeAbilityProxy", "onRestartVolumeDetection");
            RecognizeAbilityProxy.this.recognizeAbilityCallBack.onDataAcquisition(RecognizeAbilityMessageInterface.DataAcquisitionCode.RESTART_VOLUME_DETECTION, session, session
                    .getAgentId());
        }

        @Override
        public void onResult(VoiceKitMessage voiceResponse) {
            // Update-context responses with directives update dialog state and go to the update
            // handler. Those without directives only report the intention record. All other
            // results set the streaming state, update dialog state, are forwarded and are then
            // reported.
            if (voiceResponse == null) {
                KitLog.warn("RecognizeAbilityProxy", "Recognize onResult voiceResponse is null");
                return;
            }
            KitLog.info("RecognizeAbilityProxy", "onResult");
            VoiceBusinessFlowCache.getInstance().cache(voiceResponse);
            voiceResponse.setOriErrorCode(voiceResponse.getErrorCode());
            String messageName = voiceResponse.getEventType();
            if ("updateVoiceContext".equals(messageName) ||
                    "updateVoiceContextRsp".equals(voiceResponse.getSession().getMessageName())) {
                KitLog.info("RecognizeAbilityProxy", "onResult updateVoiceContextRsp");
                List<HeaderPayload> directives = voiceResponse.getDirectives();
                if (directives != null && !directives.isEmpty()) {
                    RecognizeAbilityProxy.this.updateDialogState(voiceResponse);
                    RecognizeAbilityProxy.this.recognizeAbilityCallBack.onIntentionHandler(RecognizeAbilityMessageInterface.IntentionHandlerCode.INTENTION_HANDLER_UPDATE_VOICE_CONTEXT_RESULT, voiceResponse, voiceResponse
                            .getSession().getAgentId());
                } else {
                    KitLog.warn("RecognizeAbilityProxy", "onResult: invalid updateVoiceContextRsp");
                    reportIntentionExecuteRecord(voiceResponse);
                }
            } else {
                Session session = voiceResponse.getSession();
                InteractionIdInfo.build(session.getSessionId(), session
                        .getInteractionId(), session.getAgentId());
                // A DisplayStreamingText payload with isFinal "true" marks the interaction
                // STREAMING_END. Anything else resets it to NONE.
                boolean isEnd = Optional.ofNullable(voiceResponse).map(VoiceKitMessage::getDirectives)
                        .map(directives -> BaseUtils.parseHeaderPayload(directives, "DisplayStreamingText", "UserInteraction"))
                        .map(HeaderPayload::getPayload)
                        .map(Payload::getJsonObject)
                        .map(jsonObject -> jsonObject.get("isFinal"))
                        .map(JsonElement::getAsString)
                        .map(isFinalStr -> Boolean.valueOf(TextUtils.equals(isFinalStr, "true")))
                        .orElse(Boolean.FALSE).booleanValue();
                if (isEnd) {
                    StreamingStatusManager.getInstance().setStreamingStateMap(InteractionIdInfo.build(session.getSessionId(), session
                            .getInteractionId(), session.getAgentId()), StreamingStatusManager.StreamingState.STREAMING_END);
                } else {
                    StreamingStatusManager.getInstance().setStreamingStateMap(InteractionIdInfo.build(session.getSessionId(), session
                            .getInteractionId(), session.getAgentId()), StreamingStatusManager.StreamingState.NONE);
                }
                RecognizeAbilityProxy.this.updateDialogState(voiceResponse);
                // The directive names are copied before the callback runs, so the report reflects
                // the directives as they were received.
                List<String> directiveNames = new ArrayList<>(voiceResponse.getDirectiveNames());
                RecognizeAbilityProxy.this.recognizeAbilityCallBack.onIntentionHandler(
                        RecognizeAbilityMessageInterface.IntentionHandlerCode.INTENTION_HANDLER_RESULT, voiceResponse, voiceResponse
                                .getSession().getAgentId());
                // An agent with no recorded state is reported as dialog finished.
                boolean isDialogFinished = Boolean.TRUE.equals(RecognizeAbilityProxy.this.agentIsDialogFinished.getOrDefault(voiceResponse
                        .getSession().getAgentId(), Boolean.TRUE));
                OperationReportUtils.getInstance().reportBusinessFlowRecognizeRecord(voiceResponse, isDialogFinished, directiveNames);
                OperationReportUtils.getInstance().reportCallFault(voiceResponse);
                OperationReportUtils.getInstance().reportNluMaintenanceData(voiceResponse);
            }
        }

        @Override
        public void onSpeechEnd(Session session) {
            KitLog.debug("RecognizeAbilityProxy", "onSpeechEnd");
            // Full-duplex sessions report a VAD endpoint and keep recording. Other sessions ask
            // for acquisition to stop.
            if (session != null && session.isFullDuplexMode()) {
                RecognizeAbilityProxy.this.recognizeAbilityCallBack.onDataProcess(DataProcessCode.FULLDUPLEX_VAD_ENDPOINT, session);
            } else {
                RecognizeAbilityProxy.this.recognizeAbilityCallBack.onDataProcess(DataProcessCode.STOP_ACQUISITION, session);
            }
            OperationReportUtils.getInstance().getOperationNluIntentionCollect().setSpeechEndTime(System.currentTimeMillis());
            // The speech-end delay time is recorded when the session is null or the agent already
            // has a first ASR, so an utterance without recognised text does not set it.
            if (session == null || !Boolean.FALSE.equals(RecognizeAbilityProxy.this.agentisFirstAsrReplied
                    .getOrDefault(session.getAgentId(), Boolean.FALSE))) {
                if (!RecordStartType.INTERRUPT.getType()
                        .equals(OperationReportUtils.getInstance().getRecordTypeRecord().getRecordType())) {
                    OperationReportUtils.getInstance().getDelayTimeRecord()
                            .setSpeechEndTime(System.currentTimeMillis());
                } else {
                    OperationReportUtils.getInstance().getDelayTimeRecord()
                            .setInterruptRecordSpeechEndTime(System.currentTimeMillis());
                }
            }
        }

        @Override
        public void onSpeechStart(Session session) {
            KitLog.debug("RecognizeAbilityProxy", "onSpeechStart");
            // In auto visible mode, visible info is refreshed as speech begins, so that it is
            // current when the request goes out.
            if (ModuleInstanceFactory.Ability.visible().isAutoMode()) {
                ModuleInstanceFactory.Ability.visible().getVisibleInfo();
            }
            if (session != null && session.isFullDuplexMode()) {
                RecognizeAbilityProxy.this.recognizeAbilityCallBack.onDataProcess(DataProcessCode.FULLDUPLEX_VAD_FRONTPOINT, session, session
                        .getAgentId());
            } else {
                RecognizeAbilityProxy.this.recognizeAbilityCallBack.onDataProcess(DataProcessCode.VALID_DATA_ACQUIRED, null,
                        (session != null) ? session.getAgentId() : null);
            }
            if (!RecordStartType.INTERRUPT.getType()
                    .equals(OperationReportUtils.getInstance().getRecordTypeRecord().getRecordType())) {
                OperationReportUtils.getInstance().getDelayTimeRecord()
                        .setSpeechStartTime(System.currentTimeMillis());
            } else {
                OperationReportUtils.getInstance().getDelayTimeRecord()
                        .setInterruptRecordSpeechStartTime(System.currentTimeMillis());
            }
        }

        @Override
        public void onUploadWakeupResult(int result) {
            KitLog.info("RecognizeAbilityProxy", "onUploadWakeupResult " + result);
            // The upload result is forwarded with the fixed agent id "1".
            RecognizeAbilityProxy.this.recognizeAbilityCallBack.onDataProcess(RecognizeAbilityMessageInterface.DataProcessCode.UPLOAD_WAKEUP_RESULT, Integer.valueOf(result), "1");
        }

        @Override
        public void onVolumeGet(int volume) {
            // Volume reaches the UI only when the SDK config asks for volume callbacks.
            if (IAssistantConfig.getInstance().sdkConfig().isNeedVolumeCallback()) {
                RecognizeAbilityProxy.this.handleVolumeGet(volume);
            } else {
                KitLog.debug("RecognizeAbilityProxy", "skip handleVolumeGet");
            }
        }
    }
}
