/*
 * Routes every message that reaches the platform's central handler thread. Each message's integer
 * type is looked up in two tables: one of argument-free commands and one of message consumers. The
 * handlers switch business-flow state, forward follow-up message types to the data acquisition,
 * data processing, intention, north interface and commander modules, and call the recognize, TTS,
 * ASR, visible and decision abilities. The constructor wires the sender, listeners, flow flag and
 * state managers into FrameworkBus, and initInHandler must run before processMessage because it
 * fills msgSender and both tables. Shared state lives in singletons such as BusinessFlowId, the
 * flow state, the FullDuplex state manager and AgentFlowRegistry. Every abort path ends in
 * abortBusiness, which broadcasts an interrupt to each module and returns the flow to READYING.
 */
package com.huawei.hiassistant.platform.framework.commander;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.decision.DsEventCallerAppinfo;
import com.huawei.hiassistant.platform.base.bean.decision.DsEventTtsInfo;
import com.huawei.hiassistant.platform.base.bean.llmstatus.StreamingStatusManager;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.tts.UpdateSwitchParams;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.commonrejection.CommonRejection;
import com.huawei.hiassistant.platform.base.flow.BusinessFlowState;
import com.huawei.hiassistant.platform.base.flow.ExtendedBusinessFlowState;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplexUiStateUtil;
import com.huawei.hiassistant.platform.base.interrupt.InterruptTtsInfo;
import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.RecordStartType;
import com.huawei.hiassistant.platform.base.module.SessionState;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.AssistantStateMsg;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.northinterface.Constants;
import com.huawei.hiassistant.platform.base.omt.OmtStateManager;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.NumberUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.TtsUtils;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.base.util.VisibleInfoCacheManager;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;
import com.huawei.hiassistant.platform.framework.abilityconnector.TtsSdkCallback;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.bus.flow.BusFlowTracer;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageSenderInterface;
import com.huawei.hiassistant.platform.framework.commander.core.CommanderCleaner;
import com.huawei.hiassistant.platform.framework.commander.contact.CommanderContactUploader;
import com.huawei.hiassistant.platform.framework.commander.listener.CommanderMessageListener;
import com.huawei.hiassistant.platform.framework.commander.listener.FlowMessageListener;
import com.huawei.hiassistant.platform.framework.commander.flow.AgentFlowRegistry;
import com.huawei.hiassistant.platform.framework.commander.flow.BusinessFlowStateManager;
import com.huawei.hiassistant.platform.framework.commander.flow.FlowFlagFactory;
import com.huawei.hiassistant.platform.framework.commander.flow.PlatformStateImpl;
import com.huawei.hiassistant.platform.framework.msg.DsMessagePayload;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;
import com.huawei.hiassistant.platform.framework.msg.MessageSenderImpl;
import com.huawei.hiassistant.platform.framework.msg.SpeakingStateHolder;
import com.huawei.hiassistant.platform.framework.msg.TtsToneEngineStateHolder;
import com.huawei.hiassistant.platform.framework.msg.VisibleInitParams;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Assistant Controller.
 */
public class AssistantController extends HandlerThreadModule {
    private static final String TAG = "AssistantController";

    /**
     * Checked by processMessage before dispatch: an incoming message whose type is in this list
     * calls resetFullDuplexTimeout first. That drops both pending self-sent full-duplex timeout
     * messages (208006 and 208010) and clears the timeout flags. The list is fixed-size and
     * contains() scans all seven entries.
     */
    private static final List<Integer> FULLDUPLEX_TIMEOUT_REMOVE_MESSAGES = Arrays.asList(106011,
            102003, 101010, 106009, 106002, 106004, 105006);

    /**
     * Maps a message type, as its decimal string, to a handler that receives the whole message. It
     * is null until initInHandler calls initProcessMsg.
     */
    private SwitchConsumer<AssistantMessage<?>> consumers;

    /**
     * Table of handlers that take no message argument. processMessage tries it before consumers,
     * so a type registered in both tables would never reach its consumer.
     */
    private SwitchCommand commands;

    // message sender
    private MessageSenderInterface msgSender;

    /**
     * Runs on the creating thread, before the handler thread calls initInHandler. The listeners
     * are added through FrameworkBus.msg() after the sender has been registered in the line above.
     */
    public AssistantController() {
        super(TAG);
        // message send link
        FrameworkBus.registerMsgSender(new MessageSenderImpl());
        // FrameworkBus Listener registration
        FrameworkBus.msg().registerListener(new CommanderMessageListener());
        // FrameworkBus Process registration
        FrameworkBus.msg().registerListener(new FlowMessageListener());
        // Setting the flag corresponding to the process
        FrameworkBus.setFlowFlag(FlowFlagFactory.create("1"));
        // Setting process status manager
        FrameworkBus.setFlowState(BusinessFlowStateManager.getInstance());
        // This platform state object is what ModuleInstanceFactory.State.platformState() later
        // returns to handleAppStart, processCommandReleasePlatform,
        // processCommandReleaseRecognizeEngine and setupSessionState.
        ModuleInstanceFactory.getInstance().setPlatformStateInterface(new PlatformStateImpl());
    }

    /**
     * Builds fresh tables each time, so calling it again discards earlier registrations. Several
     * types share one handler. 206020 and 205002 both start recognition. 101002 and 108001 both
     * handle the acquisition init timeout. 101003 and 101010 both report a request error. 101004
     * and 102004 both stop acquisition. 106028 and 105019 update events, and 106010 and 105012
     * update the voice context.
     */
    private void initProcessMsg() {
        commands = new SwitchCommand();
        consumers = new SwitchConsumer<>();
        initIntentionUnderStandCommand();
        initIntentionHandlerCommand();
        initDataProcessCommand();
        initDataAcquisitionCommand();
        initIntentionExecutorCommand();
        initNorthInterfaceCommand();
        initAbilityCommand();
        initAssistantControllerCommand();
        initVoicekitServiceCommand();
    }

    /**
     * Data-processing results. The VAD-endpoint paths (102008 and 102010) and the plain stop
     * (102004) differ in their guards. The full-duplex variant drops stale or inactive turns
     * before anything else; the common-rejection variant and the plain stop go straight to
     * handleStopAcquisition, which checks staleness and the recognizing flag.
     */
    private void initDataProcessCommand() {
        consumers.addCommand(102002, this::processCommandDataProcessInitSuccess);
        consumers.addCommand(102012, this::processCommandDataProcessReleaseSuccess);
        consumers.addCommand(102008, this::processCommandFullduplexVadEndPointAcquired);
        consumers.addCommand(102009, this::processCommandFullduplexLastResultAcquired);
        // Only the header is used here; handleStopAcquisition returns early on a null session.
        consumers.addCommand(102010, message -> processCommandCommonRejectionVadEndPointAcquired(message.getHeader()));
        consumers.addCommand(102011, this::processCommandCommonRejectionLastResultAcquired);
        consumers.addCommand(102004, message -> handleStopAcquisition(message.getHeader()));
        consumers.addCommand(102001, this::processCommandDataProcessStarted);
        consumers.addCommand(102003, this::processCommandProcessError);
    }

    /**
     * Recording lifecycle events from data acquisition. 101015 and 102013 go into the command
     * table because their handlers need no message, and both only hide the corner mark outside
     * auto mode.
     */
    private void initDataAcquisitionCommand() {
        consumers.addCommand(101006, this::processCommandStartRecord);
        consumers.addCommand(101007, this::processCommandStopRecord);
        commands.addCommand(101015, this::processCommandOnRecordEnd);
        commands.addCommand(102013, this::processCommandOnSpeechEnd);
        consumers.addCommand(101013, this::processCommandStartFreeWakeupRecord);
        consumers.addCommand(101014, this::processCommandStopFreeWakeupRecord);
        consumers.addCommand(101004, message -> handleStopAcquisition(message.getHeader()));
        consumers.addCommand(101003, this::processCommandRequestError);
        consumers.addCommand(101010, this::processCommandRequestError);
        consumers.addCommand(101002, this::handleDataAcquisitionInitTimeout);
        consumers.addCommand(101005, this::processCommandAcquisitionStopped);
        consumers.addCommand(101011, this::processCommandAcquisitionCanceled);
        consumers.addCommand(101001, this::processCommandAcquisitionStarted);
        // 201001 is the second stage of a full-duplex start: handleStartFullDuplexRecognize
        // forwards 208008 to data acquisition, and the actual start arrives back here under this
        // type.
        consumers.addCommand(201001, this::handleStartFullDuplexRecognizeReally);
    }

    /**
     * Intention-handling events: result start, dialog-manager abort of full duplex, the deferred
     * full-duplex exit check, and common-rejection stop recording.
     */
    private void initIntentionHandlerCommand() {
        consumers.addCommand(304106, this::processCommandResultStarted);
        consumers.addCommand(304111, this::processCommandDmAbortFullDuplex);
        consumers.addCommand(104002, this::processCommandJudgeExitFullDuplex);
        consumers.addCommand(104001, this::processCommandCommonRejectionStopRecord);
    }

    /**
     * Two entry points switch to INTENTION_UNDERSTAND. 103001 also guards against re-entry and
     * prepares TTS; 303102 switches unconditionally.
     */
    private void initIntentionUnderStandCommand() {
        consumers.addCommand(103001, this::processCommandIntentionUnderstandStart);
        consumers.addCommand(303102, this::processIntentionUnderStandStart);
    }

    /**
     * Requests coming from the north interface: recognition start and stop, session and engine
     * lifecycle, TTS and ASR calls, and the visible ability.
     */
    private void initNorthInterfaceCommand() {
        consumers.addCommand(206020, this::handleStartRecognize);
        consumers.addCommand(206028, this::handleStartFullDuplexRecognize);

        consumers.addCommand(106028, this::processCommandUpdateEvent);
        consumers.addCommand(106010, this::processCommandUpdateVoiceContext);
        consumers.addCommand(206022, this::renewSession);
        consumers.addCommand(106001, this::handleAppStart);
        consumers.addCommand(106009, this::processCommandStopBusiness);
        consumers.addCommand(106002, this::processCommandReleasePlatform);
        consumers.addCommand(106011, this::processCommandReleaseRecognizeEngine);
        consumers.addCommand(106012, this::processCommandReleaseTtsEngine);

        consumers.addCommand(206023, this::processIsSpeaking);
        consumers.addCommand(206029, this::processIsTtsToneEngineExist);
        consumers.addCommand(206030, this::processDownLoadTtsToneEngine);
        consumers.addCommand(206024, this::processTextToSpeak);
        consumers.addCommand(206025, this::processStopSpeak);
        consumers.addCommand(206026, this::processCancelSpeak);

        consumers.addCommand(106014, this::processCommandPostMessage);
        consumers.addCommand(106004, this::processCommandCancelRecognize);
        consumers.addCommand(106003, this::handleStopRecognize);

        consumers.addCommand(106015, this::processInitRecognizeEngine);
        consumers.addCommand(206021, this::processUpdateSwitch);
        consumers.addCommand(106020, this::processInitVisible);
        consumers.addCommand(106018, this::processStartVisible);
        consumers.addCommand(106019, this::processStopVisible);
        consumers.addCommand(106022, this::processReleaseVisible);
        consumers.addCommand(106021, this::processInitTtsEngine);
        consumers.addCommand(106024, this::processCommandDispatchDsMessage);
        consumers.addCommand(206031, this::processInitAsrEngine);
        consumers.addCommand(206032, this::processStartAsrListening);
        consumers.addCommand(106025, this::processStopAsrListening);
        consumers.addCommand(106026, this::processCancelAsrListening);
        consumers.addCommand(106027, this::processReleaseAsrEngine);
    }

    /**
     * Requests raised while executing intents, including restarting recognition, speak directives,
     * aborts and directive start and finish notifications.
     */
    private void initIntentionExecutorCommand() {
        consumers.addCommand(205002, this::handleStartRecognize);
        consumers.addCommand(205001, this::processCommandStartAcquisition);
        consumers.addCommand(105001, this::processCommandBusinessFinished);
        consumers.addCommand(105018, this::processSpeakDirective);
        consumers.addCommand(105022, this::processStreamSpeakDirective);
        consumers.addCommand(105006, this::processCommandAppExit);
        consumers.addCommand(105012, this::processCommandUpdateVoiceContext);
        consumers.addCommand(105020, this::processCommandResendNlu);
        consumers.addCommand(105019, this::processCommandUpdateEvent);
        consumers.addCommand(205006, this::abortInteractionInterrupt);
        consumers.addCommand(205009, this::processCommandAbortFullDuplex);
        consumers.addCommand(205010, this::addActiveInteraction);
        consumers.addCommand(105015, this::processCommandDirectivesExecuteStart);
        consumers.addCommand(105016, this::processCommandDirectivesExecuteFinished);
        consumers.addCommand(105023, this::processCommandSendStopResponding);
        consumers.addCommand(105024, this::processCommandDialogFinish);
    }

    /**
     * Ability-side events. 208016 and 208017 are synchronous state queries answered through a
     * latch in the message body.
     */
    private void initAbilityCommand() {
        consumers.addCommand(108001, this::handleDataAcquisitionInitTimeout);
        consumers.addCommand(208016, this::processIsRecognizing);
        consumers.addCommand(208017, this::processGetCurrentState);
    }

    /**
     * Self-sent delayed timeouts for full duplex. They are scheduled in
     * handleStartFullDuplexRecognize and processCommandDirectivesExecuteFinished, and cancelled by
     * resetFullDuplexTimeout.
     */
    private void initAssistantControllerCommand() {
        consumers.addCommand(208006, this::processCommandFullduplexInvalidIntentionsTimeOut);
        consumers.addCommand(208010, this::processCommandFullduplexDirectivesFinishedTimeOut);

    }

    /**
     * Multi-instance TTS requests; each carries the caller's app info so the TTS ability can keep
     * engines and callbacks apart per caller.
     */
    private void initVoicekitServiceCommand() {
        consumers.addCommand(210002, this::processInitMultiInstanceTtsEngine);
        consumers.addCommand(210003, this::processMultiInstanceTextToSpeak);
        consumers.addCommand(210004, this::processInitMultiInstanceStopSpeak);
        consumers.addCommand(210007, this::processDsDonateUpdateEvent);
    }

    /**
     * Forwards a String body to the recognize ability with a null session; bodies that getBody
     * does not yield as a String are dropped.
     */
    private void processDsDonateUpdateEvent(AssistantMessage<?> message) {
        message.getBody(String.class).ifPresent(payload ->
                ModuleInstanceFactory.Ability.recognize().updateVoiceEvent(null, payload));
    }

    /**
     * Bodies that are not Intents are ignored, so no ASR engine is initialised for them.
     */
    private void processInitAsrEngine(AssistantMessage<?> message) {
        Object body = message.getBody();
        if (body instanceof Intent) {
            ModuleInstanceFactory.Ability.asr().initAsrEngine((Intent) body);
        }
    }

    /**
     * Mutates the caller's Intent by adding the header's agent id as "agentId" before handing it
     * to the ASR ability together with the header.
     */
    private void processStartAsrListening(AssistantMessage<?> message) {
        Object body = message.getBody();
        if (body instanceof Intent) {
            Intent intent = (Intent) body;
            intent.putExtra("agentId", message.getHeader().getAgentId());
            ModuleInstanceFactory.Ability.asr().startAsrListening(intent, message.getHeader());
        }
    }

    private void processStopAsrListening(AssistantMessage<?> message) {
        ModuleInstanceFactory.Ability.asr().stopAsrListening(message.getHeader());
    }

    private void processCancelAsrListening(AssistantMessage<?> message) {
        ModuleInstanceFactory.Ability.asr().cancelAsrListening(message.getHeader());
    }

    private void processReleaseAsrEngine(AssistantMessage<?> message) {
        ModuleInstanceFactory.Ability.asr().releaseAsrEngine(message.getHeader());
    }

    /**
     * getIntArrayExtra returns null when the "toneColor" extra is missing, and that null is passed
     * to the download call unchanged.
     */
    private void processDownLoadTtsToneEngine(AssistantMessage<?> message) {
        Object body = message.getBody();
        if (body instanceof Intent) {
            Intent intent = (Intent) body;
            ModuleInstanceFactory.Ability.tts().downloadTtsToneEngine(intent.getIntArrayExtra("toneColor"));
        }
    }

    /**
     * Unpacks the bundle and visible type from the body and passes them with the header so the
     * visible ability can associate them with the session.
     */
    private void processInitVisible(AssistantMessage<?> message) {
        message.getBody(VisibleInitParams.class).ifPresent(visibleInitParams -> {
            ModuleInstanceFactory.Ability.visible()
                    .initVisible(visibleInitParams.getBundle(),
                            visibleInitParams.getVisibleType(),
                            message.getHeader());
        });
    }

    /**
     * In auto mode the visible info is fetched right after starting. Outside auto mode it is
     * fetched instead when a recognition starts, in handleStartRecognizeReally.
     */
    private void processStartVisible(AssistantMessage<?> message) {
        Object body = message.getBody();
        if (body instanceof Bundle) {
            ModuleInstanceFactory.Ability.visible().startVisible((Bundle) body,
                    message.getHeader());
            if (ModuleInstanceFactory.Ability.visible().isAutoMode()) {
                ModuleInstanceFactory.Ability.visible().getVisibleInfo();
            }

        }
    }

    private void processStopVisible(AssistantMessage<?> message) {
        ModuleInstanceFactory.Ability.visible().stopVisible(message.getHeader());
    }

    private void processReleaseVisible(AssistantMessage<?> message) {
        ModuleInstanceFactory.Ability.visible().releaseVisible(message.getHeader());
    }

    /**
     * Initialises the single-instance TTS engine; the multi-instance path is
     * processInitMultiInstanceTtsEngine.
     */
    private void processInitTtsEngine(AssistantMessage<?> message) {
        Object body = message.getBody();
        if (body instanceof Intent) {
            Intent intent = (Intent) body;
            ModuleInstanceFactory.Ability.tts().initTtsEngine(intent);
        }
    }

    /**
     * Registers a TtsSdkCallback keyed by the caller's package name and instance id before any
     * initialisation. A repeated request re-registers the callback but calls initTtsEngine only
     * while isTtsEngineInitFinished reports false for that caller.
     */
    private void processInitMultiInstanceTtsEngine(AssistantMessage<?> message) {
        message.getBody(DsEventTtsInfo.class).ifPresent(ttsInfo -> {
            DsEventCallerAppinfo appinfo = ttsInfo.getDsEventCallerAppinfo();
            ModuleInstanceFactory.Ability.tts()
                    .registerCallback(new TtsSdkCallback(appinfo.getPackageName(),
                            appinfo.getInstanceId()), "NORTH_INTERFACE_TTS_SDK", appinfo);
            if (!ModuleInstanceFactory.Ability.tts().isTtsEngineInitFinished(appinfo)) {
                ModuleInstanceFactory.Ability.tts().initTtsEngine(ttsInfo.getIntent(), appinfo);
            }
        });
    }

    /**
     * Stops speech only for the caller described by the body's app info, not globally.
     */
    private void processInitMultiInstanceStopSpeak(AssistantMessage<?> message) {
        message.getBody(DsEventCallerAppinfo.class).ifPresent(appInfo ->
                ModuleInstanceFactory.Ability.tts().stopSpeak(appInfo));
    }

    /**
     * Requests whose DsEventTtsInfo has no Intent are dropped. The utterance id is always passed
     * as an empty string.
     */
    private void processMultiInstanceTextToSpeak(AssistantMessage<?> message) {
        message.getBody(DsEventTtsInfo.class).ifPresent(ttsInfo -> {
            Intent intent = ttsInfo.getIntent();
            if (intent != null) {
                String speakText =
                        SecureIntentUtil.getSecureIntentString(intent, "textContent");
                ModuleInstanceFactory.Ability.tts().textToSpeak(speakText, "",
                        intent, ttsInfo.getDsEventCallerAppinfo());
            }
        });
    }

    /**
     * Each known extra is handled on its own: an extra absent from the Intent leaves its
     * VoiceKitSdkContext entry untouched. The default passed to each getter is used only when the
     * extra is present but the secure read yields nothing. For example, an Intent holding only
     * isTts=false updates just "isTts". The "toneColor" stored here is read back by
     * addToneColor2SpeakIntent.
     */
    private void processUpdateSwitch(AssistantMessage<?> message) {
        Object body = message.getBody();
        if (body instanceof Intent) {
            Intent intent = (Intent) body;
            if (intent.hasExtra("agentSoundData")) {
                // The default is the JSON form of an empty UpdateSwitchParams, so the stored value
                // is always a JSON string.
                String currentAgentData = SecureIntentUtil.getSecureIntentString(intent,
                        "agentSoundData", GsonUtils.toJson(new UpdateSwitchParams()));
                KitLog.debug(TAG, "currentAgentData: {}", currentAgentData);
                VoiceKitSdkContext.getInstance().update("agentSoundData", currentAgentData);
            }

            if (intent.hasExtra("toneColor")) {
                int toneColor = SecureIntentUtil.getSecureIntentInt(intent, "toneColor",
                        Constants.Tts.DEFAULT_TONE_COLOR);
                KitLog.debug(TAG, "toneColor: {}", toneColor);
                VoiceKitSdkContext.getInstance().update("toneColor", toneColor);
            }

            if (intent.hasExtra("isTts")) {
                boolean isTts = SecureIntentUtil.getSecureIntentBoolean(intent, "isTts", true);
                KitLog.debug(TAG, "isTts: {}", isTts);
                VoiceKitSdkContext.getInstance().update("isTts", isTts);
            }

            if (intent.hasExtra("requestType")) {
                String requestType = SecureIntentUtil.getSecureIntentString(intent, "requestType");
                KitLog.info(TAG, "processUpdateSwitch requestType: {}" + requestType);
                VoiceKitSdkContext.getInstance().update("requestType", requestType);
            }

            if (intent.hasExtra("ttsMode")) {
                // ttsMode falls back to -1 and synthesisMode to 0 when the extra cannot be read.
                int ttsMode = SecureIntentUtil.getSecureIntentInt(intent, "ttsMode", -1);
                KitLog.debug(TAG, "processUpdateSwitch ttsMode: {}", ttsMode);
                VoiceKitSdkContext.getInstance().update("ttsMode", ttsMode);
            }

            if (intent.hasExtra("synthesisMode")) {
                int synthesisMode = SecureIntentUtil.getSecureIntentInt(intent, "synthesisMode", 0);
                KitLog.debug(TAG, "processUpdateSwitch synthesisMode: {}", synthesisMode);
                VoiceKitSdkContext.getInstance().update("synthesisMode", synthesisMode);
            }
        }
    }

    /**
     * The same message, unchanged, goes under type 208004 to both data acquisition and the
     * assistant commander.
     */
    private void processCommandUpdateVoiceContext(AssistantMessage<?> message) {
        BusFlowTracer.trace("updateVoiceContext", message, false);
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                208004, message, message.getHeader().getAgentId());
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_COMMANDER,
                208004, message, message.getHeader().getAgentId());
    }

    /**
     * Resets the full-duplex state on every engine init. The business-flow state is also reset
     * when "initReason" equals "CpuLoadChange". The trace is recorded even when the body is not an
     * Intent and nothing was initialised.
     */
    private void processInitRecognizeEngine(AssistantMessage<?> message) {
        Object body = message.getBody();
        if (body instanceof Intent) {
            Intent intent = (Intent) body;
            if (TextUtils.equals(SecureIntentUtil.getSecureIntentString(intent,
                    "initReason"), "CpuLoadChange")) {
                FrameworkBus.flowState().resetState();
            }
            FullDuplex.stateManager().resetState();
            ModuleInstanceFactory.Ability.recognize().initRecognizeEngine(intent);
        }
        BusFlowTracer.trace("InitRecognize", message, false);
    }

    /**
     * Compares the application's own package name with a fixed package string. It returns false
     * when no app context is configured, so processCommandCancelRecognize then never skips.
     */
    private boolean isHiCarPackageName() {
        Context applicationContext = IAssistantConfig.getInstance().getAppContext();
        if (applicationContext != null) {
            String packageName = applicationContext.getPackageName();
            KitLog.debug(TAG, "packageName is {}", packageName);
            return TextUtils.equals(packageName, "com.huawei.hicar");
        }
        return false;
    }

    /**
     * Relays the exit body unchanged to the north interface as type 108006.
     */
    private void processCommandAppExit(AssistantMessage<?> message) {
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                108006, message.getBody(), message.getHeader().getAgentId());
    }

    /**
     * Synchronous query: a caller waits on the latch in the AssistantStateMsg. This handler writes
     * the recognizing flag for the session's interaction into the holder and then counts down, so
     * the result is set before the waiter resumes.
     */
    private void processIsRecognizing(AssistantMessage<?> message) {
        Object body = message.getBody();
        KitLog.info(TAG, "processIsRecognizing ");
        if (body instanceof AssistantStateMsg) {
            AssistantStateMsg stateMsg = (AssistantStateMsg) body;
            Session session = stateMsg.getSession();
            boolean isRecognizing = FrameworkBus.flowState().isRecognizing(
                    InteractionIdInfo.build(session.getSessionId(), session.getInteractionId(), session.getAgentId()));
            KitLog.info(TAG, "isRecognizing: " + isRecognizing);
            stateMsg.isRecognizing().set(isRecognizing);
            stateMsg.getDownLatch().countDown();
        }
    }

    /**
     * Answers a blocked caller with the current flow state of the session's interaction. With a
     * null session the latch is released without a state, so the caller must handle an unset
     * result.
     */
    private void processGetCurrentState(AssistantMessage<?> message) {
        Object body = message.getBody();
        KitLog.info(TAG, "processGetCurrentState ");
        if (body instanceof AssistantStateMsg) {
            AssistantStateMsg stateMsg = (AssistantStateMsg) body;
            Session session = stateMsg.getSession();
            if (session == null) {
                KitLog.info(TAG, "session is null");
                stateMsg.getDownLatch().countDown();
                return;
            }
            InteractionIdInfo interactionIdInfo = InteractionIdInfo.build(session.getSessionId(), session.getInteractionId(), session.getAgentId());
            BusinessFlowState state = FrameworkBus.flowState().getCurrentState(interactionIdInfo);
            AtomicReference<BusinessFlowState> currentState = new AtomicReference<>(state);
            KitLog.info(TAG, "currentState: " + state);
            stateMsg.setCurrentFlowState(currentState);
            stateMsg.getDownLatch().countDown();
        }
    }

    /**
     * Switches to READYING even for stale messages, and only then drops them. For example, when a
     * message from interaction 3 arrives while the current id is 4, the state is switched but
     * neither notification is sent.
     */
    private void handleDataAcquisitionInitTimeout(AssistantMessage<?> message) {
        FrameworkBus.flowState().switchTo(BusinessFlowState.READYING, message.getHeader());
        if (message.getInteractionId() < BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.info(TAG, "handleDataAcquisitionInitTimeout not current interaction, skip");
            return;
        }
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                108001, null, message.getHeader().getAgentId());
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                108005, message, message.getHeader().getAgentId());
    }

    /**
     * Order matters: the exiting flag is raised and the business is aborted (speech cancelled,
     * executor informed) while the agent commanders still exist, and only then are they cleaned.
     * After that the session id is blanked and every state manager and cache is cleared. The
     * exiting flag is not lowered here.
     */
    private void handleAppExit(AssistantMessage<?> message) {
        // stop current business
        AgentFlowRegistry.getInstance().setExiting(true);
        abortBusiness(message);
        // release agent commander
        CommanderCleaner.getInstance().clean();
        BusinessFlowId.getInstance().setSessionId("");
        // reset flow state status
        FrameworkBus.flowState().resetState();
        FullDuplex.stateManager().resetState();
        StreamingStatusManager.getInstance().resetState();
        CommonRejection.Helper.stateManager().resetState();
        OmtStateManager.getInstance().clear();
        VisibleInfoCacheManager.getInstance().clear();
        VoiceBusinessFlowCache.getInstance().clear();
    }

    /**
     * A non-empty "sessionId" extra becomes the session id and an empty one gets a fresh UUID.
     * With no Intent or no such extra, the current session id is kept. Commanders are initialised
     * before the 108002 notices, and the SDK is flagged as created between the north-interface and
     * commander notices.
     */
    private void handleAppStart(AssistantMessage<?> message) {
        message.getBody(Intent.class)
            .filter(intent -> intent.hasExtra("sessionId"))
            .map(intent -> intent.getCharSequenceExtra("sessionId"))
            .ifPresent(sessionId -> {
                if (!TextUtils.isEmpty(sessionId)) {
                    BusinessFlowId.getInstance().setSessionId(sessionId.toString());
                    return;
                }
                BusinessFlowId.getInstance().setSessionId(UuidUtils.getUuid());
            });

        // initialize agent commander
        CommanderCleaner.getInstance().init();
        // send message to north interface
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                108002, null, message.getHeader().getAgentId());
        ModuleInstanceFactory.State.platformState().setSdkCreated(true);
        // send message to agent commander
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_COMMANDER,
                108002, null, message.getHeader().getAgentId());
    }

    /**
     * Works only in full-duplex mode. The abort keeps speech playing and skips the general
     * executor notice, but the special-status flag makes abortBusiness send 108025 to the
     * executor. The north interface then gets a CONTROL UI message with content "stopFullDuplex".
     */
    private void processCommandAbortFullDuplex(AssistantMessage<?> message) {
        if (message == null || message.getHeader() == null) {
            return;
        }
        KitLog.info(TAG, "processCommandAbortFullDuplex "
                + KitLog.getSecurityString(message.getHeader().getSessionId()) + "_" + message.getHeader().getInteractionId());
        if (!FullDuplex.stateManager().isFullDuplexMode()) {
            return;
        }
        KitLog.debug(TAG, "processCommandAbortFullDuplex is in fullDuplex ,abort business");
        abortBusiness(message, false, false, true);
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent("stopFullDuplex");
        VoiceKitMessage controlMsg = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload, message.getHeader());
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                208011, controlMsg, controlMsg.getSession().getAgentId());
    }

    private void abortInteractionInterrupt(AssistantMessage<?> message) {
        // The body is read as a short interaction id, with 0 when it cannot be parsed. For
        // example, body "5" with current id 5 proceeds, while "4" returns here.
        short interactionId = NumberUtil.parseShort(String.valueOf(message.getBody()), (short) 0, TAG);
        KitLog.info(TAG, "abortInteractionInterrupt " + interactionId);
        if (interactionId != BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.info(TAG, "abortInteractionInterrupt not current interaction");
            return;
        }
        InteractionIdInfo interactionIdInfo = InteractionIdInfo.build(message);
        // Only an interaction started as an interrupt has saved interrupt info (see
        // handleStartRecognizeReally); without it there is nothing to abort.
        if (FrameworkBus.flowState().getInterruptInfo(interactionIdInfo) == null) {
            KitLog.info(TAG, "abortInteractionInterrupt is no interrupt");
            return;
        }
        ModuleInstanceFactory.Ability.recognize().cancelRecognize(message.getHeader());
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                108005, message, message.getHeader().getAgentId());
    }

    /**
     * Marks the message's interaction active so that isInActiveMsg and isMessageInvalid accept its
     * later messages.
     */
    private void addActiveInteraction(AssistantMessage<?> message) {
        if (message == null) {
            KitLog.debug(TAG, "addActiveInteraction msg is null");
            return;
        }
        String sessionId = message.getHeader().getSessionId();
        String agentId = message.getHeader().getAgentId();
        short interactionId = message.getInteractionId();
        KitLog.debug(TAG, "addActiveInteraction {}", interactionId);
        BusinessFlowStateManager.getInstance().addActiveInteraction(
                InteractionIdInfo.build(sessionId, interactionId, agentId));
    }

    /**
     * Registered as a command, so it gets no message and always acts on the current visible
     * ability state.
     */
    private void processCommandOnRecordEnd() {
        if (!ModuleInstanceFactory.Ability.visible().isAutoMode()) {
            ModuleInstanceFactory.Ability.visible().hideCornerMark();
        }
    }

    private void processCommandOnSpeechEnd() {
        if (!ModuleInstanceFactory.Ability.visible().isAutoMode()) {
            ModuleInstanceFactory.Ability.visible().hideCornerMark();
        }
    }

    private void processCommandStartFreeWakeupRecord(AssistantMessage<?> message) {
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                108027, null, message.getHeader().getAgentId());
    }

    private void processCommandStopFreeWakeupRecord(AssistantMessage<?> message) {
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                108028, null, message.getHeader().getAgentId());
    }

    /**
     * Recording started: both the north interface and the commander receive 108010 without a body.
     */
    private void processCommandStartRecord(AssistantMessage<?> message) {
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                108010, null, message.getHeader().getAgentId());
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_COMMANDER,
                108010, null, message.getHeader().getAgentId());
    }

    /**
     * Besides notifying the north interface, the corner mark is hidden outside auto mode, as on
     * record end and speech end.
     */
    private void processCommandStopRecord(AssistantMessage<?> message) {
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                108011, null, message.getHeader().getAgentId());
        if (!ModuleInstanceFactory.Ability.visible().isAutoMode()) {
            ModuleInstanceFactory.Ability.visible().hideCornerMark();
        }
    }

    /**
     * String.valueOf turns a null body into the literal text "null", which is what
     * updateVoiceEvent then receives.
     */
    private void processCommandUpdateEvent(AssistantMessage<?> message) {
        BusFlowTracer.trace("updateEvent", message, false);
        ModuleInstanceFactory.Ability.recognize().updateVoiceEvent(message.getHeader(),
                String.valueOf(message.getBody()));
    }

    /**
     * Besides announcing EXECUTE_START to the UI, in full-duplex mode it cancels any pending
     * 208010 directives-finished timeout, so that timer cannot fire while directives are still
     * running.
     */
    private void processCommandDirectivesExecuteStart(AssistantMessage<?> message) {
        boolean isFullDuplexMode = Optional.ofNullable(message)
                .map(AssistantMessage::getHeader).map(Session::isFullDuplexMode).orElse(Boolean.FALSE);
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(ExtendedBusinessFlowState.EXECUTE_START.getBusinessFlowState());
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                208002, VoiceKitMessage.buildUiMessage(
                        UiMessageType.BUSINESS_FLOW_STATE, uiPayload, message.getHeader()), message.getHeader().getAgentId());
        if (isFullDuplexMode) {
            KitLog.debug(TAG, "fullDuplex directivesExecute start, session= {}", message.getHeader().getSecureInfo());
            msgSender.removeMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_CONTROLLER,
                    208010, message.getHeader().getAgentId());
        }
    }

    /**
     * The dialog manager ends the full-duplex turn: the flow goes to PSEUDO, data acquisition gets
     * the 108005 interrupt, and the full-duplex UI stops showing audio recording.
     */
    private void processCommandDmAbortFullDuplex(AssistantMessage<?> message) {
        KitLog.info(TAG, "processCommandDmAbortFullDuplex currentState ="
                + FrameworkBus.flowState().getCurrentState(InteractionIdInfo.build(message)));
        FrameworkBus.flowState().switchTo(BusinessFlowState.PSEUDO, message.getHeader());
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                108005, message, message.getHeader().getAgentId());
        FullDuplexUiStateUtil.setIsAudioRecording(false);
    }

    /**
     * In full-duplex mode the 208010 timer is restarted: a pending one is removed first, so only
     * one is ever queued, and a new one is armed with the timeout stored by
     * handleStartFullDuplexRecognize. A Boolean body tells whether the dialog finished and
     * defaults to false; it is forwarded to the UI inside the "executeDirectiveFinished" control
     * message.
     */
    private void processCommandDirectivesExecuteFinished(AssistantMessage<?> message) {
        boolean isFullDuplexMode = Optional.ofNullable(message)
                .map(AssistantMessage::getHeader).map(Session::isFullDuplexMode).orElse(Boolean.FALSE);
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(ExtendedBusinessFlowState.EXECUTE_END.getBusinessFlowState());
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                208002, VoiceKitMessage.buildUiMessage(
                        UiMessageType.BUSINESS_FLOW_STATE, uiPayload, message.getHeader()), message.getHeader().getAgentId());
        if (isFullDuplexMode) {
            boolean isDialogFinished = Optional.ofNullable(message)
                    .flatMap(msg -> msg.getBody(Boolean.class)).orElse(Boolean.FALSE);
            KitLog.debug(TAG, "fullDuplex directivesExecute finish, isDialogFinished={},session={}",
                    isDialogFinished, message.getHeader().getSecureInfo());
            msgSender.removeMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_CONTROLLER,
                    208010, message.getHeader().getAgentId());
            msgSender.sendMsgDelayed(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_CONTROLLER,
                    208010,
                    FullDuplex.stateManager().getTimeoutValueOfDirectivesFinished(),
                    message, message.getHeader().getAgentId());

            UiPayload timeUiPayload = new UiPayload();
            timeUiPayload.setContent("executeDirectiveFinished");
            timeUiPayload.setIntent(new Intent().putExtra("isDialogFinished", isDialogFinished));
            VoiceKitMessage voiceKitMessage = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, timeUiPayload, message.getHeader());
            FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                    208011, voiceKitMessage, voiceKitMessage.getSession().getAgentId());
        }
    }

    /**
     * Sends a single StopResponding/System event with an empty payload through the recognize
     * ability, then marks streaming as ended for the header's interaction.
     */
    private void processCommandSendStopResponding(AssistantMessage<?> message) {
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header("StopResponding", "System"));
        headerPayload.setPayload(new Payload());
        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(headerPayload);
        BusFlowTracer.trace("updateEvent", message, false);
        Session session = message.getHeader();
        session.setInteractionId(message.getHeader().getInteractionId());
        session.setDialogId(message.getHeader().getDialogId());
        session.setSessionId(message.getHeader().getSessionId());
        session.setAgentId(message.getHeader().getAgentId());
        session.setConversationId(message.getHeader().getConversationId());
        ModuleInstanceFactory.Ability.recognize().updateVoiceEvent(session, GsonUtils.toJson(voiceEvent));
        StreamingStatusManager.getInstance().setStreamingStateMap(
                InteractionIdInfo.build(message.getHeader().getSessionId(),
                        message.getHeader().getInteractionId(),
                        message.getHeader().getAgentId()), StreamingStatusManager.StreamingState.STREAMING_END);
    }

    /**
     * Cancels any ongoing speech first, so a new speak directive replaces the current utterance
     * instead of queuing after it.
     */
    private void processSpeakDirective(AssistantMessage<?> message) {
        ModuleInstanceFactory.Ability.tts().cancelSpeak();
        Object body = message.getBody();
        if (body instanceof Intent) {
            sendTextToSpeak((Intent) body);
        }
    }

    /**
     * Hands the payload's key and value to the operation ability; bodies that getBody does not
     * yield as a DsMessagePayload are dropped.
     */
    private void processCommandPostMessage(AssistantMessage<?> message) {
        message.getBody(DsMessagePayload.class).ifPresent(dsMessagePayload -> {
            ModuleInstanceFactory.Ability.operation().postMessage(dsMessagePayload.getKey(),
                    dsMessagePayload.getValue());
        });
    }

    /**
     * Same unpacking as processCommandPostMessage, but the payload is dispatched to the decision
     * service.
     */
    private void processCommandDispatchDsMessage(AssistantMessage<?> message) {
        message.getBody(DsMessagePayload.class).ifPresent(dsMessagePayload -> {
            ModuleInstanceFactory.Ability.decisionService()
                    .dispatchDsMessage(dsMessagePayload.getKey(), dsMessagePayload.getValue());
        });
    }

    private void processStreamSpeakDirective(AssistantMessage<?> message) {
        Object body = message.getBody();
        if (body instanceof Intent) {
            Intent intent = (Intent) body;
            // "streamState" 0 marks the first chunk of a stream: earlier speech is cancelled and
            // TTS streaming is flagged. Any other value, including the -1 default, only appends.
            // For example, states 0, 1, 1 cancel once and then speak all three chunks.
            int streamState =
                    SecureIntentUtil.getSecureIntentInt(intent, "streamState", -1);
            if (streamState == 0) {
                ModuleInstanceFactory.Ability.tts().cancelSpeak();
                StreamingStatusManager.getInstance().setTtsStreamingSpeaking(true);
            }
            sendTextToSpeak(intent);
        }
    }

    /**
     * Records the message id for the resend, marks the interaction as recognizing so
     * handleStartRecognize treats it as busy, and asks data acquisition to resend with 208009.
     */
    private void processCommandResendNlu(AssistantMessage<?> message) {
        if (message == null) {
            KitLog.warn(TAG, "processCommandResendNlu msg is null");
            return;
        }
        BusFlowTracer.trace("ResendNlu", message, false);
        BusinessFlowId.getInstance().setResendNluMessageId(message.getHeader().getMessageId());
        FrameworkBus.flowState().setRecognizing(InteractionIdInfo.build(message), true);
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                208009, message,
                message.getHeader().getAgentId());
    }

    /**
     * The agent's platform state decides the input source. With voice input enabled, recording
     * starts through handleStartRecognize; otherwise the flow only goes to READYING and no
     * recording is started.
     */
    private void processCommandStartAcquisition(AssistantMessage<?> message) {
        if (AgentFlowRegistry.getPlatformState(message.getHeader().getAgentId()).isVoiceInputEnabled()) {
            KitLog.info(TAG, "Voice input is enabled, will trigger recording as input source");
            handleStartRecognize(message);
            return;
        }
        FrameworkBus.flowState().switchTo(BusinessFlowState.READYING, message.getHeader());
        KitLog.info(TAG, "Voice input is disabled, will wait keyboard as input source");
    }

    /**
     * Order matters: active interactions are cleared and the header is stamped with the current
     * global interaction id before the abort. The abort stops speech, informs the executor and
     * forces the READYING switch. The intention-execute and chat-mode reports are written
     * afterwards.
     */
    private void processCommandStopBusiness(AssistantMessage<?> message) {
        OperationReportUtils.getInstance().getRecordTypeRecord().setEndType("1");
        FrameworkBus.flowState().clearActiveInteraction(message.getHeader().getAgentId());
        message.getHeader().setInteractionId(BusinessFlowId.getInstance().getInteractionId());
        abortBusiness(message, true, true, false, true);
        reportIntentionExcuteRecord(message.getHeader());

        OperationReportUtils.getInstance().reportChatModeRecord();
    }

    private void processCommandCancelRecognize(AssistantMessage<?> message) {
        // On HiCar, skip the cancel when the current interaction is not recognizing
        if (!FrameworkBus.flowState().isRecognizing(InteractionIdInfo.build(message))
                && isHiCarPackageName()) {
            KitLog.info(TAG, "current interactionId not in recognizing");
            return;
        }
        handleCancelRecognize(message);
    }

    private void processCommandCommonRejectionStopRecord(AssistantMessage<?> message) {
        // The interaction is built from the header's own ids, so the check concerns the
        // interaction that produced the message, which may differ from the current one.
        InteractionIdInfo idInfoAnotherSide = InteractionIdInfo.build(
                message.getHeader().getSessionId(),
                message.getHeader().getInteractionId(),
                message.getHeader().getAgentId());
        if (CommonRejection.Helper.stateManager().isCommonRejectionMode(idInfoAnotherSide)) {
            KitLog.info(TAG, "processCommandCommonRejectionStopRecord stopRecord");
            msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                    108026, null, message.getHeader().getAgentId());
        }
    }

    /**
     * Common-rejection VAD end needs no extra handling beyond the usual stale and recognizing
     * checks in handleStopAcquisition.
     */
    private void processCommandCommonRejectionVadEndPointAcquired(Session session) {
        handleStopAcquisition(session);
    }

    private void processCommandCommonRejectionLastResultAcquired(AssistantMessage<?> message) {
        KitLog.info(TAG, "processCommandCommonRejectionLastResultAcquired "
                + message.getHeader().getSecureInfo());
    }

    /**
     * The error body is relayed to the north interface as 108012 before recognition is cancelled,
     * so the caller sees the error first.
     */
    private void processCommandRequestError(AssistantMessage<?> message) {
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                108012, message.getBody(), message.getHeader().getAgentId());
        handleCancelRecognize(message);
    }

    /**
     * Clears the SDK, recognize-engine and TTS-engine flags and flushes and resets the delay-time
     * report before the full teardown in handleAppExit.
     */
    private void processCommandReleasePlatform(AssistantMessage<?> message) {
        ModuleInstanceFactory.State.platformState().setSdkCreated(false);
        ModuleInstanceFactory.State.platformState().setRecognizeEngineInit(false);
        ModuleInstanceFactory.State.platformState().setTtsEngineInit(false);
        OperationReportUtils.getInstance().reportDelayTimeRecord();
        OperationReportUtils.getInstance().getDelayTimeRecord().resetCache();
        handleAppExit(message);
    }

    /**
     * Aborts with speech stopped and the executor informed, resets the current agent id to "1",
     * then destroys the recognize engine and clears its init flag.
     */
    private void processCommandReleaseRecognizeEngine(AssistantMessage<?> message) {
        OperationReportUtils.getInstance().getRecordTypeRecord().setEndType("1");
        abortBusiness(message, false);
        BusinessFlowId.getInstance().setCurAgentId("1");
        ModuleInstanceFactory.Ability.recognize().destroyEngine();
        ModuleInstanceFactory.State.platformState().setRecognizeEngineInit(false);
        OperationReportUtils.getInstance().reportDelayTimeRecord();
        OperationReportUtils.getInstance().getDelayTimeRecord().resetCache();
    }

    /**
     * The TTS-engine flag is cleared even when the body is not an Intent and destroyEngine was
     * never called.
     */
    private void processCommandReleaseTtsEngine(AssistantMessage<?> message) {
        Object body = message.getBody();
        if (body instanceof Intent) {
            Intent intent = (Intent) body;
            ModuleInstanceFactory.Ability.tts().destroyEngine(intent);
        }
        ModuleInstanceFactory.State.platformState().setTtsEngineInit(false);
    }

    private void processCommandResultStarted(AssistantMessage<?> message) {
        // A body of Boolean false selects the switch call with false as third argument, which the
        // log ties to leaving the voice ball as it is. A missing body counts as true.
        if (!message.getBody(Boolean.class).orElse(Boolean.TRUE)) {
            KitLog.info(TAG, "commonRejectionMode rejection or autoRetry, not switch voice ball status.");
            FrameworkBus.flowState().switchTo(BusinessFlowState.INTENTION_HANDLE, message.getHeader(), false);
        } else {
            FrameworkBus.flowState().switchTo(BusinessFlowState.INTENTION_HANDLE, message.getHeader());
        }
    }

    /**
     * Every pipeline module gets 108017. Only data acquisition and the intention handler receive
     * the message itself; the others get null. The abort afterwards leaves speech playing and
     * informs the executor.
     */
    private void processCommandProcessError(AssistantMessage<?> message) {
        message.getBody(ErrorInfo.class).ifPresent(error -> KitLog.info(TAG, "error info: " + error));
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                108017, message, message.getHeader().getAgentId());
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_PROCESS,
                108017, null, message.getHeader().getAgentId());
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.INTENTION_UNDERSTAND,
                108017, null, message.getHeader().getAgentId());
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.INTENTION_HANDLER,
                108017, message, message.getHeader().getAgentId());
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                108017, null, message.getHeader().getAgentId());
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.INTENTION_EXECUTOR,
                108017, null, message.getHeader().getAgentId());
        abortBusiness(message, false);
    }

    /**
     * Data processing is ready: both the north interface and the commander are told with 108003.
     */
    private void processCommandDataProcessInitSuccess(AssistantMessage<?> message) {
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                108003, null, message.getHeader().getAgentId());
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_COMMANDER,
                108003, null, message.getHeader().getAgentId());
    }

    private void processCommandDataProcessReleaseSuccess(AssistantMessage<?> message) {
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                108034, null, message.getHeader().getAgentId());
    }

    /**
     * The interrupt check uses the global current ids from BusinessFlowId, not the message header.
     * The north interface is told 208003 only when the current interaction began as an interrupt,
     * while the switch to READYING always happens.
     */
    private void processCommandBusinessFinished(AssistantMessage<?> message) {
        if (FrameworkBus.flowState().getInterruptInfo(InteractionIdInfo.build(
                BusinessFlowId.getInstance().getSessionId(), BusinessFlowId.getInstance().getInteractionId(),
                BusinessFlowId.getInstance().getAgentId())) != null) {
            KitLog.info(TAG, "send business finish when interrupt");
            // Notify north layer business completion
            FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                    208003, null, message.getHeader().getAgentId());
        }
        FrameworkBus.flowState().switchTo(BusinessFlowState.READYING, message.getHeader());
    }

    private void processCommandDialogFinish(AssistantMessage<?> message) {
        FrameworkBus.flowState().switchTo(BusinessFlowState.READYING, message.getHeader());
    }

    /**
     * Several paths call this: acquisition stopped and both full-duplex result paths. The state
     * guard means TTS preparation is scheduled only on the first entry into INTENTION_UNDERSTAND.
     * Preparation runs on the shared thread pool so the handler thread is not blocked, and it is
     * skipped in offline mode.
     */
    private void processCommandIntentionUnderstandStart(AssistantMessage<?> message) {
        if (BusinessFlowStateManager.getInstance().getCurrentState(InteractionIdInfo.build(message))
                != BusinessFlowState.INTENTION_UNDERSTAND) {
            FrameworkBus.flowState().switchTo(BusinessFlowState.INTENTION_UNDERSTAND, message.getHeader());
            //Prepare TTS
            ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> {
                if (BaseUtils.isOfflineMode()) {
                    KitLog.warn(TAG, "isOfflineMode do not prepare tts");
                    return;
                }
                KitLog.debug(TAG, "status switch to INTENTION_UNDERSTAND, ");
                ModuleInstanceFactory.Ability.tts().prepare();
            });
        }
    }

    /**
     * Switches unconditionally through BusinessFlowStateManager directly, without the re-entry
     * guard or TTS preparation of processCommandIntentionUnderstandStart.
     */
    private void processIntentionUnderStandStart(AssistantMessage<?> message) {
        BusinessFlowStateManager.getInstance().switchTo(BusinessFlowState.INTENTION_UNDERSTAND, message.getHeader());
    }

    /**
     * Latch-based query: the speaking flag is written into the holder before the count-down
     * releases the waiting caller.
     */
    private void processIsSpeaking(AssistantMessage<?> message) {
        Object body = message.getBody();
        if (body instanceof SpeakingStateHolder) {
            SpeakingStateHolder stateHolder = (SpeakingStateHolder) body;
            stateHolder.getResult().set(ModuleInstanceFactory.Ability.tts().isSpeaking());
            stateHolder.getLatch().countDown();
        }
    }

    /**
     * Same latch pattern as processIsSpeaking, passing the holder's parameter to the tone-engine
     * check.
     */
    private void processIsTtsToneEngineExist(AssistantMessage<?> message) {
        Object body = message.getBody();
        if (body instanceof TtsToneEngineStateHolder) {
            TtsToneEngineStateHolder stateHolder = (TtsToneEngineStateHolder) body;
            stateHolder.getResult().set(ModuleInstanceFactory.Ability.tts().isTtsToneEngineExist(stateHolder.getParam()));
            stateHolder.getLatch().countDown();
        }
    }

    /**
     * Unlike sendTextToSpeak, no tone color, TTS mode or synthesis mode is added and the utterance
     * id is empty.
     */
    private void processTextToSpeak(AssistantMessage<?> message) {
        Object body = message.getBody();
        if (body instanceof Intent) {
            Intent intent = (Intent) body;
            String speakText = SecureIntentUtil.getSecureIntentString(intent, "textContent");
            ModuleInstanceFactory.Ability.tts().textToSpeak(speakText, "", intent);
        }
    }

    private void processStopSpeak(AssistantMessage<?> message) {
        ModuleInstanceFactory.Ability.tts().stopSpeak();
    }

    private void processCancelSpeak(AssistantMessage<?> message) {
        ModuleInstanceFactory.Ability.tts().cancelSpeak();
    }

    /**
     * Full-duplex exit needs both timeouts. Each handler sets its own flag and exits only if the
     * other flag is already set, so only the one that fires second acts. For example, if the
     * invalid-intentions timer fires first it just sets its flag, and the later
     * directives-finished timer then calls fullDuplexExitIfNeeded.
     */
    private void processCommandFullduplexDirectivesFinishedTimeOut(AssistantMessage<?> msg) {
        KitLog.debug(TAG, "processCommandFullduplexDirectivesFinishedTimeOut");
        FullDuplex.stateManager().setExitFullDuplexByDirectivesFinished(true);
        boolean needExitFromDirectives =
                FullDuplex.stateManager().needExitFullDuplexByInvalidIntentions();
        if (needExitFromDirectives) {
            fullDuplexExitIfNeeded(msg);
        }
    }

    /**
     * Mirror of processCommandFullduplexDirectivesFinishedTimeOut with the roles of the two flags
     * swapped.
     */
    private void processCommandFullduplexInvalidIntentionsTimeOut(AssistantMessage<?> msg) {
        KitLog.info(TAG, "processCommandFullduplexInvalidIntentionsTimeOut");
        FullDuplex.stateManager().setExitFullDuplexByInvalidIntentions(true);
        if (FullDuplex.stateManager().needExitFullDuplexByDirectivesFinished()) {
            fullDuplexExitIfNeeded(msg);
        }
    }

    /**
     * Completes an exit that fullDuplexExitIfNeeded deferred. It acts only when the message is in
     * full duplex, the state manager still wants to exit, and the stored wait id equals this
     * message's interaction; an empty wait id counts as no match.
     */
    private void processCommandJudgeExitFullDuplex(AssistantMessage<?> msg) {
        if (msg.getHeader().isFullDuplexMode()
                && FullDuplex.stateManager().needExitFullDuplex() && FullDuplex.stateManager()
                .getExitWaitIdInfo().map(interactionIdInfo -> interactionIdInfo.equals(InteractionIdInfo.build(msg)))
                .orElse(Boolean.FALSE)) {
            fullDuplexTimeOutExit(msg);
        }
    }

    /**
     * Stale or inactive turns are dropped. Otherwise data acquisition gets 108023 and intention
     * understanding begins for this turn.
     */
    private void processCommandFullduplexVadEndPointAcquired(AssistantMessage<?> msg) {
        if (isMessageInvalid(msg.getHeader())) {
            return;
        }
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                108023,
                null, msg.getHeader().getAgentId());
        processCommandIntentionUnderstandStart(msg);
    }

    /**
     * The finished turn moves to intention understanding first. prepareForRecognize then opens the
     * next turn, carrying over this turn's app-recording flag through the "self_record" extra.
     * Data acquisition is then notified with 108024.
     */
    private void processCommandFullduplexLastResultAcquired(AssistantMessage<?> msg) {
        if (isMessageInvalid(msg.getHeader())) {
            return;
        }
        processCommandIntentionUnderstandStart(msg);
        boolean isAutoRecording =
                FrameworkBus.flowState().isAppRecording(InteractionIdInfo.build(msg));
        Intent intent = new Intent();
        intent.putExtra("self_record", isAutoRecording);
        prepareForRecognize(msg, intent);

        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                108024, null, msg.getHeader().getAgentId());
    }

    /**
     * A session counts as invalid when it is null, older than the current interaction id, or
     * inactive or aborting per isInActiveMsg. For example, interaction 3 arriving while the
     * current id is 4 is invalid.
     */
    private boolean isMessageInvalid(Session msg) {
        if (msg == null) {
            KitLog.error(TAG, "isMessageInvalid session is null");
            return true;
        }
        short messageInteractionId = msg.getInteractionId();
        if (messageInteractionId < BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.error(TAG, messageInteractionId + " not current interaction, skip");
            return true;
        }

        if (isInActiveMsg(InteractionIdInfo
                .build(msg.getSessionId(), msg.getInteractionId(), msg.getAgentId()))) {
            KitLog.error(TAG, msg.getSecureInfo() + " not active interaction, skip");
            return true;
        }
        return false;
    }

    private void prepareForRecognize(AssistantMessage<?> msg, Intent intent) {
        BusFlowTracer.trace("fullDuplexRecognize", msg, false);
        msg.getHeader().setFullDuplexMode(true);
        // Each full-duplex turn streams its audio under a fresh id, read back by the turn's requests.
        FullDuplex.stateManager().setCurrentAudioStreamId(UuidUtils.getUuid());
        msg.getHeader().setAudioStreamId(FullDuplex.stateManager().getCurrentAudioStreamId());
        // The turn opens the next interaction, which stays active while it runs (as a normal start does).
        msg.getHeader().setInteractionId(BusinessFlowId.getInstance().nextInteractionId());
        FrameworkBus.flowState().addActiveInteraction(InteractionIdInfo.build(msg));
        short interactionId = msg.getInteractionId();
        String sessionId = msg.getHeader().getSessionId();
        String agentId = msg.getHeader().getAgentId();
        // READYING and the recognizing flag are set on the new interaction id stamped above, not
        // on the turn that produced the message.
        FrameworkBus.flowState().switchTo(BusinessFlowState.READYING, msg.getHeader());
        FrameworkBus.flowState().setRecognizing(InteractionIdInfo.build(msg), true);
        // Interaction ids above 1 are treated as later turns. For example, the first id in a
        // session is 1, so it gets FIRST_TURN, and 2 onward get MULTI_TURN.
        if (interactionId > 1) {
            FullDuplex.stateManager().switchTo(InteractionIdInfo.build(sessionId, interactionId, agentId),
                    FullDuplex.State.MULTI_TURN);
        } else {
            FullDuplex.stateManager().switchTo(InteractionIdInfo.build(sessionId, interactionId, agentId),
                    FullDuplex.State.FIRST_TURN);
        }
        // The app-recording flag comes from the caller's "self_record" extra and defaults to
        // false.
        FrameworkBus.flowState().setAppRecording(InteractionIdInfo.build(msg),
                SecureIntentUtil.getSecureIntentBoolean(intent, "self_record", false));
    }

    /**
     * Reads the "client_context" JSON and looks for its ClientContext/System payload; without that
     * payload the session state is left as it was. userVoiceInput resets to true whenever the
     * payload lacks it, while isInDriveMode changes only when present.
     */
    private void setupSessionState(Intent recognizeIntent) {
        if (recognizeIntent == null) {
            KitLog.warn(TAG, "setupSessionState recognizeIntent is null");
            return;
        }
        String clientContext = SecureIntentUtil.getSecureIntentString(recognizeIntent,
                "client_context");
        // A missing "client_context" yields an empty RecognizeContext, which the null check below
        // then handles as no payload.
        RecognizeContext recognizeContext = Optional.ofNullable(clientContext)
                .map(context -> GsonUtils.toBean(context, RecognizeContext.class))
                .orElse(new RecognizeContext());
        HeaderPayload contextPayload = recognizeContext
                .getContextsPayload("ClientContext", "System");
        if (contextPayload == null) {
            return;
        }
        JsonObject assistantState = contextPayload.getPayload().getJsonObject();
        SessionState sessionState = ModuleInstanceFactory.State.platformState().getSessionState();
        JsonPrimitive userVoiceInput = assistantState.getAsJsonPrimitive("userVoiceInput");
        if (userVoiceInput != null) {
            KitLog.info(TAG, "setUserVoiceInput =" + userVoiceInput.getAsBoolean());
            sessionState.setUserVoiceInput(userVoiceInput.getAsBoolean());
        } else {
            sessionState.setUserVoiceInput(true);
        }
        JsonPrimitive isInDriveMode = assistantState.getAsJsonPrimitive("isInDriveMode");
        if (isInDriveMode != null) {
            KitLog.info(TAG, "setInDriveMode =" + isInDriveMode.getAsBoolean());
            sessionState.setInDriveMode(isInDriveMode.getAsBoolean());
        }
    }

    /**
     * A start that is a rejection or prepare request, or has no Intent, is dropped when its
     * interaction is inactive or aborting; a new start always proceeds. A new start also reads
     * both timeouts and arms the 208006 invalid-intentions timer. Long.valueOf throws
     * NumberFormatException on non-numeric timeout text. The directives-finished timeout is only
     * stored here for processCommandDirectivesExecuteFinished.
     */
    private void handleStartFullDuplexRecognize(AssistantMessage<?> message) {
        Optional<Intent> intentOptional = message.getBody(Intent.class);
        // neither a rejection nor a prepare request
        boolean isNewFullDuplexStart = intentOptional.map(intent ->
                !SecureIntentUtil.getSecureIntentBoolean(intent, "fullduplex_rejection", false)
                && !SecureIntentUtil.getSecureIntentBoolean(intent, "fullduplex_prepare_recognize", false))
                .orElse(Boolean.FALSE);
        if (!isNewFullDuplexStart && isInActiveMsg(InteractionIdInfo.build(message))) {
            KitLog.error(TAG, "{ " + Optional.ofNullable(message.getHeader())
                    .map(header -> header.getSecureInfo()).orElse("")
                    + " } may be inactive or being aborting , skip");
            return;
        }
        // The header is flagged as full duplex before it is forwarded, so later handlers see the
        // mode.
        Optional.ofNullable(message).map(AssistantMessage::getHeader)
                .ifPresent(header -> header.setFullDuplexMode(true));
        intentOptional.filter(intent -> isNewFullDuplexStart).ifPresent(intent -> {
            Long directivesFinishedTimeout = Optional.ofNullable(SecureIntentUtil.getSecureIntentString(intent,
                    "fullDuplexDirectivesFinishedTimeOut")).map(Long::valueOf)
                    .orElse(FullDuplex.Constants.FULLDUPLEX_DIRECTIVES_FINISHED_TIMEOUT);
            FullDuplex.stateManager().setTimeoutValueOfDirectivesFinished(directivesFinishedTimeout);
            long invalidIntentionsTimeout = Optional.ofNullable(SecureIntentUtil.getSecureIntentString(intent,
                    "fullDuplexInvalidIntentionsTimeOut")).map(Long::valueOf)
                    .orElse(FullDuplex.Constants.FULLDUPLEX_INVALID_INTENTIONS_TIMEOUT);
            // Removing the pending 208006 and clearing its flag before re-arming keeps a single
            // timer, measured from this new start.
            msgSender.removeMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_CONTROLLER,
                    208006, message.getHeader().getAgentId());
            FullDuplex.stateManager().setExitFullDuplexByInvalidIntentions(false);
            msgSender.sendMsgDelayed(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_CONTROLLER,
                    208006, invalidIntentionsTimeout, message, message.getHeader().getAgentId());
        });
        processCommandStartFullDuplexRecognize(message);
    }

    /**
     * "fullduplex_need_update_id" defaults to true: prepareForRecognize then opens a new
     * interaction. With false the current interaction is kept, but the request is ignored if that
     * interaction is inactive or aborting. The source type is filled only while the record has
     * none, before data acquisition gets 208001.
     */
    private void handleStartFullDuplexRecognizeReally(AssistantMessage<?> message) {
        if (message == null || message.getHeader() == null) {
            KitLog.error(TAG, "msg is null");
            return;
        }
        KitLog.info(TAG, "handleStartFullDuplexRecognizeReally getSecureInfo "
                + message.getHeader().getSecureInfo());
        Intent intent = message.getBody(Intent.class).orElse(new Intent());
        if (SecureIntentUtil.getSecureIntentBoolean(intent, "fullduplex_need_update_id", true)) {
            prepareForRecognize(message, intent);
        } else {
            if (isInActiveMsg(InteractionIdInfo.build(message))) {
                KitLog.error(TAG, "handleStartFullDuplexRecognizeReally ignore, fullDuplex already stopped");
                return;
            }
            BusFlowTracer.trace("startNewFullDuplexDialog", message, false);
        }
        if (TextUtils.isEmpty(OperationReportUtils.getInstance().getIntentionExecuteRecord().getSourceType())) {
            OperationReportUtils.getInstance().getIntentionExecuteRecord()
                    .setSourceType(SecureIntentUtil.getSecureIntentString(intent, "sourceType"));
        }
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                208001, message, message.getHeader().getAgentId());
    }

    /**
     * The header is stamped with the current global interaction id, and session state is refreshed
     * from the client context. The recognizing check and the log use BusinessFlowId's session id
     * rather than the header's. Data acquisition then gets 208008, which leads back to 201001.
     */
    private void processCommandStartFullDuplexRecognize(AssistantMessage<?> msg) {
        String agentId = msg.getHeader().getAgentId();
        short interactionId = BusinessFlowId.getInstance().getInteractionId();
        String sessionId = BusinessFlowId.getInstance().getSessionId();
        msg.getHeader().setInteractionId(interactionId);
        Intent intent = msg.getBody(Intent.class).orElse(new Intent());
        setupSessionState(intent);
        boolean isRecognizing =
                FrameworkBus.flowState().isRecognizing(InteractionIdInfo.build(sessionId, interactionId, agentId));
        KitLog.info(TAG, "fullduplexRecognize current state is " + FrameworkBus.flowState()
                .getCurrentState(InteractionIdInfo.build(sessionId, interactionId, agentId))
                + "; isRecognizing=" + isRecognizing + "; agentId=" + agentId);

        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                208008, msg, msg.getHeader().getAgentId());
    }

    /**
     * Acquisition stopped means audio ended, so intention understanding starts through the guarded
     * path.
     */
    private void processCommandAcquisitionStopped(AssistantMessage<?> message) {
        processCommandIntentionUnderstandStart(message);
    }

    /**
     * A cancel that arrives after results have moved the flow to INTENTION_HANDLE or PSEUDO does
     * not roll it back to READYING.
     */
    private void processCommandAcquisitionCanceled(AssistantMessage<?> message) {
        if (FrameworkBus.flowState().getCurrentState(InteractionIdInfo.build(message))
                != BusinessFlowState.INTENTION_HANDLE
                && FrameworkBus.flowState().getCurrentState(InteractionIdInfo.build(message))
                != BusinessFlowState.PSEUDO) {
            FrameworkBus.flowState().switchTo(BusinessFlowState.READYING, message.getHeader());
        }
    }

    private void processCommandAcquisitionStarted(AssistantMessage<?> message) {

        // As in processCommandResultStarted, a Boolean false body selects the switch that leaves
        // the voice ball unchanged, and a missing body counts as true.
        if (!message.getBody(Boolean.class).orElse(Boolean.TRUE)) {
            KitLog.info(TAG, "autoRetry start recognize, not switch voice ball status.");
            FrameworkBus.flowState().switchTo(BusinessFlowState.DATA_ACQUISITION, message.getHeader(), false);
        } else {
            FrameworkBus.flowState().switchTo(BusinessFlowState.DATA_ACQUISITION, message.getHeader());
        }
    }

    /**
     * Data acquisition is told with 108013 once processing has started.
     */
    private void processCommandDataProcessStarted(AssistantMessage<?> message) {
        FrameworkBus.flowState().switchTo(BusinessFlowState.DATA_PROCESS, message.getHeader());
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                108013, message, message.getHeader().getAgentId());
    }

    /**
     * Called only when the Intent has no "toneColor". A forced speaker wins when "forceToneStyle"
     * is true and multi-speaker support is set, and the method returns at once. Otherwise the
     * stored tone color applies unless it is -1, and kids mode then overrides it with 2. For
     * example, stored 5 with kids mode on ends as 2.
     */
    private void addToneColor2SpeakIntent(Intent intent) {
        int toneColor = VoiceKitSdkContext.getInstance()
                .get("toneColor", Integer.class).orElse(-1);
        if (intent.hasExtra("forceToneStyle")) {
            boolean isForceToneStyle = intent.getBooleanExtra("forceToneStyle", false);
            boolean isSupportMultiSpeaker = VoiceKitSdkContext
                    .getInstance().get("isSupportMultiSpeaker",
                            Boolean.class).orElse(false);
            if (isForceToneStyle && isSupportMultiSpeaker) {
                KitLog.info(TAG, "force set Tone and Style");
                intent.putExtra("toneColor", intent.getIntExtra("speaker", 0));
                return;
            }
        }
        if (toneColor != -1) {
            KitLog.info(TAG, "use toneColor " + toneColor);
            intent.putExtra("toneColor", toneColor);
        }

        boolean isKidsMode = VoiceKitSdkContext
                .getInstance().get("kidsMode", Boolean.class).orElse(false);
        if (isKidsMode) {
            KitLog.info(TAG, "child type");
            intent.putExtra("toneColor", 2);
        }
    }

    /**
     * -1 means no default TTS mode. Any other value overwrites a "ttsMode" extra the caller
     * supplied, because putExtra replaces existing keys.
     */
    private void addTtsMode2SpeakIntent(Intent intent) {
        int ttsMode = TtsUtils.getDefaultTtsMode();
        if (ttsMode == -1) {
            return;
        }
        KitLog.info(TAG, "use ttsMode " + ttsMode);
        intent.putExtra("ttsMode", ttsMode);
    }

    /**
     * Same rule as addTtsMode2SpeakIntent for "synthesisMode": -1 leaves the Intent untouched, and
     * any other value overwrites the caller's extra.
     */
    private void addSynthesisMode2SpeakIntent(Intent intent) {
        int synthesisMode = TtsUtils.getDefaultSynthesisMode();
        if (synthesisMode == -1) {
            return;
        }
        KitLog.info(TAG, "use synthesisMode " + synthesisMode);
        intent.putExtra("synthesisMode", synthesisMode);
    }

    /**
     * A caller-supplied tone color is kept, while TTS and synthesis modes are replaced by the
     * defaults whenever defaults exist. Text and utterance id are read from the enriched Intent.
     */
    private void sendTextToSpeak(Intent intent) {
        if (!intent.hasExtra("toneColor")) {
            addToneColor2SpeakIntent(intent);
        }
        addTtsMode2SpeakIntent(intent);
        addSynthesisMode2SpeakIntent(intent);
        String textContent = SecureIntentUtil.getSecureIntentString(intent, "textContent");
        String utteranceId = SecureIntentUtil.getSecureIntentString(intent, "utteranceId");
        ModuleInstanceFactory.Ability.tts().textToSpeak(textContent, utteranceId, intent);
    }

    /**
     * Short form: speech stopped and the executor informed, with no special full-duplex handling
     * and no forced switch.
     */
    private synchronized void abortBusiness(AssistantMessage<?> message) {
        abortBusiness(message, true);
    }

    /**
     * Keeps needForceSwitch false; used by the full-duplex paths and by the two-argument overload.
     */
    private synchronized void abortBusiness(AssistantMessage<?> message,
                                            boolean isStopSpeak, boolean toInformExecutor,
                                            boolean isSpecialStatusHandling) {
        abortBusiness(message, isStopSpeak, toInformExecutor, isSpecialStatusHandling, false);
    }

    /**
     * All overloads are synchronized on this controller. While the aborting flag is raised,
     * isInActiveMsg treats the agent's interactions as inactive, so full-duplex messages arriving
     * mid-abort are skipped. A "conversationId" extra is copied into the header before the
     * broadcast so every module sees it. Each pipeline module then gets 108005, the executor only
     * when requested, and the flow is switched to READYING.
     */
    private synchronized void abortBusiness(AssistantMessage<?> message,
                                            boolean isStopSpeak, boolean toInformExecutor,
                                            boolean isSpecialStatusHandling, boolean needForceSwitch) {
        // Set start interrupting
        AgentFlowRegistry.getPlatformState(message.getHeader().getAgentId()).setBusinessAborting(true);

        Intent intent = message.getBody(Intent.class).orElse(new Intent());
        if (intent.hasExtra("conversationId")) {
            String conversationId = SecureIntentUtil.getSecureIntentString(
                    intent, "conversationId", "");
            message.getHeader().setConversationId(conversationId);
            KitLog.debug(TAG, "abortBusiness setConversationId: " + conversationId);
        }
        BusFlowTracer.trace("abortBusiness", message, false);
        // Send data collection interruption message
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                108005, message, message.getHeader().getAgentId());
        // Send data processing interrupt messages
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_PROCESS,
                108005, message, message.getHeader().getAgentId());
        // Send intent understanding processing interrupt messages
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.INTENTION_UNDERSTAND,
                108005, message, message.getHeader().getAgentId());
        // Send intent handler interrupt messages
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.INTENTION_HANDLER,
                108005, message, message.getHeader().getAgentId());
        // Send north side handling interrupt messages
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
                108005, message, message.getHeader().getAgentId());

        // Inform Intent executor
        if (toInformExecutor) {
            msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.INTENTION_EXECUTOR,
                    108005, message, message.getHeader().getAgentId());
        }
        // Switch to ready in interrupted state
        FrameworkBus.flowState().switchTo(BusinessFlowState.READYING, message.getHeader(),
                true, needForceSwitch);
        // Speech is cancelled only when requested and only when TTS reports it is speaking.
        if (isStopSpeak) {
            if (ModuleInstanceFactory.Ability.tts().isSpeaking()) {
                ModuleInstanceFactory.Ability.tts().cancelSpeak();
            }
        }
        // In full-duplex mode the full-duplex status is reset and the agent's active interactions
        // removed, so later turns fail isInActiveMsg. The special flag additionally sends 108025
        // to the executor.
        if (FullDuplex.stateManager().isFullDuplexMode()) {
            KitLog.info(TAG, "fullduplex abort business");
            // Reset the full-duplex status
            BusinessFlowStateManager.getInstance().resetFullDuplexStatus();
            // Remove the agent's active interactions
            BusinessFlowStateManager.getInstance()
                .clearActiveInteraction(message.getHeader().getAgentId());

            // Notify intent executor of the full-duplex abort
            if (isSpecialStatusHandling) {
                msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.INTENTION_EXECUTOR,
                    108025, message, message.getHeader().getAgentId());
            }
        }
        // Interrupt completed
        AgentFlowRegistry.getPlatformState(message.getHeader().getAgentId()).setBusinessAborting(false);
    }

    /**
     * Two-argument form: the executor is always informed and there is no special full-duplex
     * handling.
     */
    private synchronized void abortBusiness(AssistantMessage<?> message, boolean isStopSpeak) {
        abortBusiness(message, isStopSpeak, true, false);
    }

    /**
     * The stop is sent only for a non-null session whose interaction is not older than the current
     * id and is still recognizing. Anything else is logged and dropped, so a late VAD end cannot
     * stop a newer recording.
     */
    private void handleStopAcquisition(Session session) {
        if (session == null) {
            KitLog.error(TAG, "handleStopAcquisition session is null");
            return;
        }
        short interactionId = session.getInteractionId();
        if (interactionId < BusinessFlowId.getInstance().getInteractionId()) {
            KitLog.error(TAG, interactionId + " not current interaction, skip");
            return;
        }
        if (!FrameworkBus.flowState().isRecognizing(InteractionIdInfo.build(
            session.getSessionId(), interactionId, session.getAgentId()))) {
            KitLog.error(TAG, interactionId + " isRecognizing false, skip");
            return;
        }
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                108004, null, session.getAgentId());
    }

    /**
     * The header gets the current global interaction id first, and the ids checked below come from
     * BusinessFlowId. An "interruptInfo" parcelable marks a barge-in, which needs SDK interrupt
     * support, a startup mode other than "42" (missing counts as "0") and an active current
     * interaction. A normal start instead sets the OMT status of the current interaction to 1.
     */
    private void handleStartRecognize(AssistantMessage<?> message) {
        String agentId = message.getHeader().getAgentId();
        short interactionId = BusinessFlowId.getInstance().getInteractionId();
        String sessionId = BusinessFlowId.getInstance().getSessionId();
        message.getHeader().setInteractionId(interactionId);
        Intent intent = message.getBody(Intent.class).orElse(new Intent());
        InterruptTtsInfo interruptTtsInfo = SecureIntentUtil.getSecureIntentParcelable(intent, "interruptInfo",
                InterruptTtsInfo.class);
        boolean nextInterrupt = interruptTtsInfo != null;
        // Setting session state from the client context
        setupSessionState(intent);
        if (nextInterrupt) {
            if (!IAssistantConfig.getInstance().sdkConfig().isSupportInterrupt()) {
                KitLog.error(TAG, "handleStartRecognize nextInterrupt, but not support interrupt");
                return;
            }
            String startUpMode = VoiceKitSdkContext.getInstance().getRecognizeContext(
                    "startupMode", String.class).orElse("0");
            if ("42".equals(startUpMode)) {
                KitLog.error(TAG, "handleStartRecognize nextInterrupt, but current startUpMode is pushAndTalk");
                return;
            }
            if (!FrameworkBus.flowState().isInteractionActive(
                    InteractionIdInfo.build(sessionId, interactionId, agentId))) {
                KitLog.error(TAG, "handleStartRecognize nextInterrupt, but current inactive");
                return;
            }
        } else {
            Optional.ofNullable(OmtStateManager.getInstance().getOmtInfo(InteractionIdInfo
                            .build(sessionId, interactionId, agentId)))
                    .ifPresent(omtInfo -> omtInfo.setStatus(1));
        }
        boolean currentInterrupted = FrameworkBus.flowState().getInterruptInfo(
                InteractionIdInfo.build(sessionId, interactionId, agentId)) != null;
        boolean isRecognizing =
                FrameworkBus.flowState().isRecognizing(InteractionIdInfo.build(sessionId, interactionId, agentId));
        KitLog.info(TAG, "handleStartRecognize current state is " + FrameworkBus.flowState()
                .getCurrentState(InteractionIdInfo.build(sessionId, interactionId, agentId))
                + " ;isCurrentInterrupt = " + currentInterrupted
                + "; isNextInterrupt=" + nextInterrupt
                + "; isRecognizing=" + isRecognizing);
        // If the current interaction is recognizing and began as an interrupt while this start is
        // normal, the current recognition and speech are cancelled and the start goes on. Every
        // other busy case is a duplicate and returns. When nothing is recognizing, the start goes
        // ahead directly.
        if (isRecognizing) {
            if (currentInterrupted && !nextInterrupt) {
                KitLog.info(TAG, "isRecognizing TRUE, first interrupt second normal");
                handleCancelRecognize(message);
                ModuleInstanceFactory.Ability.tts().cancelSpeak();
            } else {
                KitLog.info(TAG, "isRecognizing TRUE, both not interrupt, ignore duplicate recognize");
                return;
            }
        }
        // A pending 205004 queued for the executor is removed before the new recognition begins.
        FrameworkBus.msg().removeMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.INTENTION_EXECUTOR,
                205004, message.getHeader().getAgentId());
        handleStartRecognizeReally(message, intent, interruptTtsInfo, nextInterrupt);
    }

    /**
     * "cancelWhenDataAcquisition" defaults to true. In DATA_ACQUISITION with that flag,
     * recognition is cancelled. Outside DATA_ACQUISITION, DATA_PROCESS and READYING nothing
     * happens. The remaining cases (DATA_ACQUISITION with the flag false, DATA_PROCESS, READYING)
     * end the recording gracefully with 108004 and record the speech end time.
     */
    private void handleStopRecognize(AssistantMessage<?> message) {
        boolean cancelWhenDataAcquisition = message.getBody(Intent.class)
                .filter(intent -> intent.hasExtra("cancelWhenDataAcquisition"))
                .map(intent -> SecureIntentUtil.getSecureIntentBoolean(intent, "cancelWhenDataAcquisition", true))
                .orElse(Boolean.TRUE);
        BusinessFlowState currentState = FrameworkBus.flowState().getCurrentState(InteractionIdInfo.build(message));
        KitLog.info(TAG, "handleStopRecognize current status is " + currentState
                + ", cancelWhenDataAcquisition: " + cancelWhenDataAcquisition);
        if (currentState == BusinessFlowState.DATA_ACQUISITION && cancelWhenDataAcquisition) {
            handleCancelRecognize(message);
        } else if (currentState != BusinessFlowState.DATA_ACQUISITION
                && currentState != BusinessFlowState.DATA_PROCESS
                && currentState != BusinessFlowState.READYING) {
            KitLog.info(TAG, "other case, break.");
        } else {
            OperationReportUtils.getInstance().getRecordTypeRecord().setEndType("1");
            msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                    108004, null, message.getHeader().getAgentId());
            OperationReportUtils.getInstance().getOperationNluIntentionCollect()
                    .setSpeechEndTime(System.currentTimeMillis());
        }
    }

    /**
     * In full-duplex mode a cancel becomes an abort that keeps speech playing and sends the
     * special 108025 notice. Otherwise the recognizing flag and OMT status of the message's own
     * interaction are cleared even when it is stale; only a current interaction goes on to trace,
     * report and send 108018.
     */
    private void handleCancelRecognize(AssistantMessage msg) {
        if (FullDuplex.stateManager().isFullDuplexMode()) {
            KitLog.debug(TAG, "handleCancelRecognize is in fullDuplex ,abort business");
            abortBusiness(msg, false, false, true);
        } else {
            KitLog.info(TAG, "handleCancelRecognize current status is "
                + FrameworkBus.flowState().getCurrentState(
                    InteractionIdInfo.build(BusinessFlowId.getInstance().getSessionId(),
                        BusinessFlowId.getInstance().getInteractionId(), msg.getHeader().getAgentId())));
            InteractionIdInfo interactionIdInfo = InteractionIdInfo.build(msg);
            FrameworkBus.flowState().setRecognizing(interactionIdInfo, false);
            Optional.ofNullable(OmtStateManager.getInstance().getOmtInfo(interactionIdInfo))
                    .ifPresent(omtInfo -> omtInfo.setStatus(1));
            if (msg.getInteractionId() < BusinessFlowId.getInstance().getInteractionId()) {
                KitLog.info(TAG, "handleCancelRecognize not current ");
                return;
            }
            BusFlowTracer.trace("cancelRecognize", msg, false);
            OperationReportUtils.getInstance().getRecordTypeRecord().setEndType("1");
            msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
                108018, msg, msg.getHeader().getAgentId());
        }
    }

    /**
     * currentInterrupted is simply the inverse of nextInterrupt and only feeds the trace. The
     * start takes the next interaction id and marks it active; an interrupt also stores its info
     * under that new id, disables engine init and sets the interrupt record type. Full-duplex
     * state, audio stream id and header flag are cleared, because this is a half-duplex start.
     */
    private void handleStartRecognizeReally(AssistantMessage<?> message,
                                           Intent intent,
                                           InterruptTtsInfo interruptTtsInfo,
                                           boolean nextInterrupt) {
        boolean currentInterrupted = !nextInterrupt;
        if (intent.hasExtra("conversationId")) {
            String conversationId = SecureIntentUtil.getSecureIntentString(
                    intent, "conversationId", "");
            message.getHeader().setConversationId(conversationId);
            KitLog.info(TAG, "setConversationId");
        }
        BusFlowTracer.trace("startRecognize", message, currentInterrupted);
        // The start opens the next interaction, which stays active while it runs.
        message.getHeader().setInteractionId(BusinessFlowId.getInstance().nextInteractionId());
        FrameworkBus.flowState().addActiveInteraction(InteractionIdInfo.build(message));
        short interactionId = message.getHeader().getInteractionId();
        String sessionId = message.getHeader().getSessionId();
        String agentId = message.getHeader().getAgentId();
        if (nextInterrupt) {
            intent.putExtra("ext_init_if_necessary", false);
            intent.putExtra("recordType", RecordStartType.INTERRUPT.getType());
            FrameworkBus.flowState().saveInterruptInfo(
                InteractionIdInfo.build(sessionId, interactionId, agentId), interruptTtsInfo);
            OperationReportUtils.getInstance().getInterruptRecord()
                .setBreakDiag(String.valueOf(BusinessFlowId.getInstance().getDialogId()));
            OperationReportUtils.getInstance().getInterruptRecord()
                .setStartTime(String.valueOf(System.currentTimeMillis()));
        }
        // The intention-execute source type is overwritten from the Intent unless it already
        // equals "2"; a full-duplex start instead only fills it when empty.
        if (!TextUtils.equals(OperationReportUtils.getInstance().getIntentionExecuteRecord()
                .getSourceType(), "2")) {
            OperationReportUtils.getInstance().getIntentionExecuteRecord()
                .setSourceType(SecureIntentUtil.getSecureIntentString(intent, "sourceType"));
        }
        FullDuplex.stateManager().switchTo(InteractionIdInfo.build(sessionId, interactionId, agentId),
                FullDuplex.State.NONE);
        FullDuplex.stateManager().setCurrentAudioStreamId("");
        message.getHeader().setFullDuplexMode(false);
        message.getHeader().setAudioStreamId("");

        String messageId = message.getHeader().getMessageId();
        KitLog.info(TAG, "handleStartRecognize interactionId=" + interactionId + " sessionId="
            + KitLog.getSecurityString(sessionId) + " messageId=" + KitLog.getSecurityString(messageId));
        // Continuation starts ("continueFrontVad" or "autoModeRetry") select the switch that
        // leaves the voice ball unchanged.
        if (SecureIntentUtil.getSecureIntentBoolean(intent, "continueFrontVad", false) ||
                SecureIntentUtil.getSecureIntentBoolean(intent, "autoModeRetry", false)) {
            KitLog.info(TAG, "commonRejectionMod or autoRetry start recognize, not switch voice ball status.");
            FrameworkBus.flowState().switchTo(BusinessFlowState.READYING, message.getHeader(), false);
        } else {
            FrameworkBus.flowState().switchTo(BusinessFlowState.READYING, message.getHeader());
        }
        FrameworkBus.flowState().setRecognizing(InteractionIdInfo.build(message), true);
        FrameworkBus.flowState().setAppRecording(InteractionIdInfo.build(message),
            SecureIntentUtil.getSecureIntentBoolean(intent, "self_record", false));
        // Outside auto mode the visible ability is reset and re-queried for each new recognition;
        // auto mode does this on start instead (processStartVisible).
        if (!ModuleInstanceFactory.Ability.visible().isAutoMode()) {
            ModuleInstanceFactory.Ability.visible().reset();
            ModuleInstanceFactory.Ability.visible().getVisibleInfo();
        }
        // Data acquisition gets 208001 with the stamped message, and the commander gets 109001.
        // The report uses "dataType", which defaults to "AUDIO".
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.DATA_ACQUISITION,
            208001, message, message.getHeader().getAgentId());
        msgSender.sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_COMMANDER,
            109001, null, message.getHeader().getAgentId());
        String dataType = SecureIntentUtil.getSecureIntentString(intent,
            "dataType", "AUDIO");
        OperationReportUtils.getInstance().reportStartRecognize(message.getHeader(), dataType);
    }

    /**
     * The abort uses a fresh message built from the same body, keeps speech playing and sends the
     * special 108025 notice. The timeout state is then reset and the UI is told
     * "fullDuplexTimeout" using the original header.
     */
    private void fullDuplexTimeOutExit(AssistantMessage<?> message) {
        KitLog.debug(TAG, "fullDuplexTimeOutExit");
        abortBusiness(AssistantMessage.builder(message.getBody(), null).build(), false,
            false, true);
        FullDuplex.stateManager().resetTimeoutState();
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent("fullDuplexTimeout");
        VoiceKitMessage controlMsg =
            VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, uiPayload, message.getHeader());
        FrameworkBus.msg().sendMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.NORTH_INTERFACE,
            208011, controlMsg, controlMsg.getSession().getAgentId());
    }

    /**
     * Exit is deferred while a turn is still being understood. If the current interaction is in
     * DATA_PROCESS or INTENTION_UNDERSTAND it becomes the wait id; else if the previous one is in
     * INTENTION_UNDERSTAND, that one is. For example, current 4 in READYING with 3 in
     * INTENTION_UNDERSTAND waits on 3. For interaction 1 the previous state stays PSEUDO, so only
     * the current one is checked. A deferred exit is completed by
     * processCommandJudgeExitFullDuplex.
     */
    private void fullDuplexExitIfNeeded(AssistantMessage<?> msg) {
        InteractionIdInfo currentInfo = InteractionIdInfo.build(
            BusinessFlowId.getInstance().getSessionId(), BusinessFlowId.getInstance().getInteractionId(),
            msg.getHeader().getAgentId());
        BusinessFlowState currentState = FrameworkBus.flowState().getCurrentState(currentInfo);
        BusinessFlowState lastState = BusinessFlowState.PSEUDO;
        InteractionIdInfo lastInfo = InteractionIdInfo.build(BusinessFlowId.getInstance().getSessionId(),
            (short) (currentInfo.getInteractionId() - 1), msg.getHeader().getAgentId());
        if (currentInfo.getInteractionId() > 1) {
            lastState = FrameworkBus.flowState().getCurrentState(lastInfo);
        }
        KitLog.info(TAG, "fullDuplexExitIfNeeded, current status= "
            + currentState + ", last status= " + lastState);
        if (currentState == BusinessFlowState.DATA_PROCESS
            || currentState == BusinessFlowState.INTENTION_UNDERSTAND) {
            KitLog.info(TAG, "do not exit for having received ASRStarted.");
            FullDuplex.stateManager().setExitWaitIdInfo(currentInfo);
            return;
        }
        if (lastState == BusinessFlowState.INTENTION_UNDERSTAND) {
            FullDuplex.stateManager().setExitWaitIdInfo(lastInfo);
            KitLog.info(TAG, "do not exit for last interaction have not completed.");
            return;
        }
        fullDuplexTimeOutExit(msg);
    }

    /**
     * An interaction is treated as inactive when the state manager does not list it as active or
     * when its agent is in the middle of abortBusiness.
     */
    private boolean isInActiveMsg(InteractionIdInfo interactionIdInfo) {
        return !BusinessFlowStateManager.getInstance()
            .isInteractionActive(interactionIdInfo) || AgentFlowRegistry.getPlatformState(interactionIdInfo.getAgentId()).isBusinessAborting();
    }

    /**
     * Nothing is reported without a dialog id, or for a skill scene whose skill state is not
     * "running". An unfinished dialog gets result "6". Network availability, as "1" or "0", and
     * the end time are filled before reporting.
     */
    private void reportIntentionExcuteRecord(Session session) {
        if (TextUtils.isEmpty(OperationReportUtils.getInstance().getIntentionExecuteRecord().getDialogId())) {
            return;
        }
        if (!TextUtils.equals(OperationReportUtils.getInstance().getIntentionExecuteRecord().getSkillState(),
                "running") && OperationReportUtils.getInstance().getIntentionExecuteRecord().isSkillScene()) {
            return;
        }
        if (!OperationReportUtils.getInstance()
                .getIntentionExecuteRecord().isDialogFinishedFlag()) {
            OperationReportUtils.getInstance().getIntentionExecuteRecord().setResult("6");
        }
        boolean netAvailable = NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext());
        OperationReportUtils.getInstance().getIntentionExecuteRecord().setNetType(netAvailable ? "1" : "0");
        OperationReportUtils.getInstance().getIntentionExecuteRecord().setEndTime(String.valueOf(System.currentTimeMillis()));
        OperationReportUtils.getInstance().reportIntentionExecuteRecord(session);
    }

    /**
     * Cancels both pending full-duplex timers for the agent and clears their flags; processMessage
     * runs it for the types in FULLDUPLEX_TIMEOUT_REMOVE_MESSAGES.
     */
    private void resetFullDuplexTimeout(Session session) {
        msgSender.removeMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_CONTROLLER,
            208006, session.getAgentId());
        msgSender.removeMsg(PlatformModule.ASSISTANT_CONTROLLER, PlatformModule.ASSISTANT_CONTROLLER,
            208010, session.getAgentId());
        FullDuplex.stateManager().resetTimeoutState();
    }

    /**
     * Needs an Intent body with a non-empty "sessionId"; otherwise nothing changes. The websocket
     * is destroyed before the new id is set and the state managers and caches are reset. The flow
     * cache is renewed rather than cleared as on app exit. Contacts are uploaded unless
     * "isUploadContactList" is false.
     */
    private void renewSession(AssistantMessage<?> message) {
        KitLog.debug(TAG, "renewSession");
        if (message == null) {
            return;
        }
        Object body = message.getBody();
        Intent renewSessionIntent = (body != null && body instanceof Intent) ? (Intent) body : null;

        if (renewSessionIntent == null || !renewSessionIntent.hasExtra("sessionId")) {
            return;
        }
        CharSequence sessionId = SecureIntentUtil.getSecureIntentString(
                renewSessionIntent, "sessionId");
        if (TextUtils.isEmpty(sessionId)) {
            KitLog.warn(TAG, "empty session id");
            return;
        }

        ModuleInstanceFactory.Ability.websocket().destroy();
        BusinessFlowId.getInstance().setSessionId(sessionId.toString());
        // reset flow state status
        FrameworkBus.flowState().resetState();
        FullDuplex.stateManager().resetState();
        StreamingStatusManager.getInstance().resetState();
        CommonRejection.Helper.stateManager().resetState();
        VisibleInfoCacheManager.getInstance().clear();
        VoiceBusinessFlowCache.getInstance().renew();
        if (!SecureIntentUtil.getSecureIntentBoolean(renewSessionIntent, "isUploadContactList", true)) {
            KitLog.warn(TAG, "no upload contact");
            return;
        }
        CommanderContactUploader.getInstance().upload();
    }

    /**
     * Runs on the handler thread before any message is processed. msgSender must be set before
     * initProcessMsg builds the tables whose handlers use it.
     */
    @Override
    public void initInHandler() {
        KitLog.debug(TAG, "[platform init] init start");
        msgSender = FrameworkBus.msg();
        initProcessMsg();
        KitLog.debug(TAG, "[platform init] init end");
    }

    /**
     * The message type is the dispatch key, as its decimal string. Types in
     * FULLDUPLEX_TIMEOUT_REMOVE_MESSAGES first cancel the full-duplex timers, then the command
     * table and then the consumer table are tried. For example, 106009 clears both timers and then
     * reaches processCommandStopBusiness, while an unregistered type is only logged.
     */
    @Override
    public void processMessage(AssistantMessage<?> message) {
        if (message == null) {
            KitLog.warn(TAG, TAG + " processMessage msg is null");
            return;
        }
        int sparse = message.getType();
        KitLog.info(TAG, "pcsMsg:name->" + MessageSparse.getName(sparse));
        if (FULLDUPLEX_TIMEOUT_REMOVE_MESSAGES.contains(sparse)) {
            resetFullDuplexTimeout(message.getHeader());
        }
        if (commands.process(String.valueOf(sparse))) {
            return;
        }
        if (consumers.process(String.valueOf(sparse), message)) {
            return;
        }
        KitLog.warn(TAG, "pcsMsg: unexpected message");
    }

    /**
     * process destroy
     */
    @Override
    public void destroy() {
        // Adds nothing of its own beyond the base class teardown.
        super.destroy();
    }

    /**
     * Always false; handlers here key per-agent state by the agent id carried in each message
     * header instead.
     */
    @Override
    public boolean isNeedInstanceForAgent() {
        return false;
    }
}
