/*
 * Connects the voice platform's internal message bus to the SDK's listener callbacks, and carries
 * SDK commands back onto the bus. processMessage takes each bus message, drops it if
 * isNeedInterrupt says so, and then looks up its numeric type first in `commands` (no-argument
 * handlers) and then in `consumers` (handlers that take the message). Those handlers pass the
 * message to the recognize, ASR, wakeup, visible, TTS or UI listener held by `mKitSdk`. That field
 * is only created when the SDK-init-complete message arrives. TTS and wakeup messages carry a
 * Bundle whose "callbackMethod" string picks the listener method. NorthInterfaceCallBackImpl goes
 * the other way: it maps SDK command enums to message ids and sends them through FrameworkBus.
 */
package com.huawei.hiassistant.platform.framework.northinterface;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.flow.BusinessFlowState;
import com.huawei.hiassistant.platform.base.interrupt.InterruptInfo;
import com.huawei.hiassistant.platform.base.messagebus.SwitchBiConsumer;
import com.huawei.hiassistant.platform.base.messagebus.SwitchCommand;
import com.huawei.hiassistant.platform.base.messagebus.SwitchConsumer;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.northinterface.Constants;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdk;
import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.commander.core.CommanderCleaner;
import com.huawei.hiassistant.platform.framework.msg.HandlerThreadModule;
import com.huawei.hiassistant.platform.framework.service.handle.ServiceEventHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A bus module that runs its handlers through HandlerThreadModule. Its three dispatch tables are
 * filled in initInHandler, and processMessage reads them, so they must exist before the first
 * message is processed.
 */
public class NorthInterface extends HandlerThreadModule {
    private static final String TAG = "NorthInterface";

    /**
     * 打断生效消息ID
     */
    private static final List<Integer> INTERRUPT_NORTH_MESSAGES = Arrays.asList(
            208002,
            302101,
            102005,
            102006,
            101008,
            101009,
            101012);

    /**
     * Stays null until processCommandSdkInitComplete handles message 108002. callBackToUi logs and
     * returns while it is null, and the other handlers reach their listeners through it.
     */
    private NorthInterfaceSdk mKitSdk;

    /**
     * No-argument handlers keyed by message type written as a decimal string. processMessage asks
     * this table first, and if it reports the message as handled, `consumers` is not consulted.
     */
    private SwitchCommand commands;

    /**
     * Handlers that take the whole message, keyed like `commands`. They are only reached when
     * `commands` does not handle the type.
     */
    private SwitchConsumer<AssistantMessage<?>> consumers;

    /**
     * TTS handlers keyed by the Bundle's "callbackMethod" value rather than by message type. Each
     * receives the bundle and the listener found for the bundle's "clientId".
     */
    private SwitchBiConsumer<Bundle, BaseTtsListener> biConsumers;

    private NorthInterface() {
        super(TAG);
    }

    /**
     * Rebuilds an ASR display payload as a single "DisplayASR"/"UserInteraction" directive whose
     * JSON holds text, isFinish and type. The two optional fields are added only when they are
     * non-empty. For example, with asrPreText "ni" and asrPrePinyin "" the JSON gets four
     * properties, and asrPrePinyin is left out.
     */
    private VoiceKitMessage assembleVoiceKitMessage(
            String text, boolean isFinish, String type,
            String asrPreText, String asrPrePinyin) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("text", text);
        jsonObject.addProperty("isFinish", isFinish);
        jsonObject.addProperty("type", type);
        if (!TextUtils.isEmpty(asrPreText)) {
            jsonObject.addProperty("asrPreText", asrPreText);
        }
        if (!TextUtils.isEmpty(asrPrePinyin)) {
            jsonObject.addProperty("asrPrePinyin", asrPrePinyin);
        }
        Header header = new Header("DisplayASR", "UserInteraction");
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        voiceKitMessage.getDirectives().add(headerPayload);
        return voiceKitMessage;
    }

    /**
     * Forwards a VoiceKitMessage body to the UI listener unchanged. Any other body type is only
     * logged at debug level, and nothing happens when no UI listener is set.
     */
    private void callBackToUi(AssistantMessage<?> msg) {
        if (mKitSdk == null) {
            KitLog.warn(TAG, "sdk is not init complete");
            return;
        }
        if (mKitSdk.getUiListener() != null) {
            if (msg.getBody() instanceof VoiceKitMessage) {
                mKitSdk.getUiListener().onReceive((VoiceKitMessage) msg.getBody());
            } else {
                KitLog.debug(TAG, "error msg body");
            }
        }
    }

    /**
     * An empty method name is dropped here, so no TTS handler is looked up for a bundle that lacks
     * "callbackMethod".
     */
    private void dispatchTtsMsg(String callbackMethod, Bundle bundle, BaseTtsListener baseTtsListener) {
        if (!TextUtils.isEmpty(callbackMethod)) {
            biConsumers.process(callbackMethod, bundle, baseTtsListener);
        }
    }

    /**
     * ASR notifications that carry no data go into `commands`. Errors and partial results need the
     * message body, so they go into `consumers`.
     */
    private void initAsrCommand() {
        commands.addCommand(108029, this::processAsrOnInit);
        commands.addCommand(108030, this::processAsrStartRecord);
        commands.addCommand(108031, this::processAsrStopRecord);
        commands.addCommand(108032, this::processAsrOnSpeechStart);
        commands.addCommand(108033, this::processAsrOnSpeechEnd);
        consumers.addCommand(208014, this::processAsrOnError);
        consumers.addCommand(208015, this::processAsrOnPartialResult);
    }

    /**
     * Creates both tables and then lets the helper methods add to them. The helpers at the end of
     * this method depend on `commands` and `consumers` already being assigned, so this order must
     * hold.
     */
    private void initProcessMsg() {
        commands = new SwitchCommand();
        consumers = new SwitchConsumer<>();
        commands.addCommand(108002, this::processCommandSdkInitComplete);
        commands.addCommand(108003, this::processCommandRecognizeInitSuccess);
        commands.addCommand(108034, this::processCommandRecognizeReleaseSuccess);
        consumers.addCommand(102005, this::processCommandSpeechStart);
        consumers.addCommand(102006, this::processCommandSpeechEnd);
        commands.addCommand(108010, this::processCommandStartRecord);
        commands.addCommand(108027, this::processCommandStartFreeWakeupRecord);
        commands.addCommand(108028, this::processCommandStopFreeWakeupRecord);
        commands.addCommand(108011, this::processCommandStopRecord);
        consumers.addCommand(101008, this::processCommandOnRecordStart);
        commands.addCommand(101009, this::processCommandOnRecordEnd);
        commands.addCommand(101012, this::processCommandNorthInterfaceCanceled);
        commands.addCommand(208003, this::processCommandBusinessFinished);
        // Several unrelated types share processCommandCallBackToUi, which passes the message to
        // the UI listener only if the body is a VoiceKitMessage.
        consumers.addCommand(208005, this::processCommandCallBackToUi);
        consumers.addCommand(208002, this::processCommandCallBackToUi);
        consumers.addCommand(205005, this::processCommandCallBackToUi);
        consumers.addCommand(202001, this::processCommandCallBackToUi);
        consumers.addCommand(208007, this::processCommandCallBackToUi);
        consumers.addCommand(208011, this::processCommandCallBackToUi);
        consumers.addCommand(107010, this::processCommandCallBackToUi);
        // Type 302101 also goes through the flow-state check in isNeedInterrupt before it can
        // reach this handler.
        consumers.addCommand(302101, this::processCommandIntermediateResult);
        consumers.addCommand(107009, this::processCommandAbilityConnectorTts);
        consumers.addCommand(107020, this::processCommandAbilityConnectorTts);
        consumers.addCommand(107013, this::processCommandAbilityConnectorWakeUp);
        consumers.addCommand(304102, this::processCommandResultToNorth);
        // Both of these types share processOnError, which reads an ErrorInfo body and the agent id
        // from the header.
        consumers.addCommand(107012, this::processCommandOnError);
        consumers.addCommand(108012, this::processCommandOnError);
        consumers.addCommand(102007, this::processCommandUploadWakeUpResult);
        consumers.addCommand(301102, this::processCommandOnAudioReceived);
        consumers.addCommand(107019, this::processOfflineReportCaReceived);

        // Visible and ASR handlers are registered into the same tables, so a type id must not
        // clash with one registered above.
        initVisibleCommand();
        initAsrCommand();
    }

    /**
     * Each key must match the "callbackMethod" string exactly as it is sent in the TTS bundle. A
     * method name with no entry here gets no handler.
     */
    private void initProcessTtsMsg() {
        biConsumers = new SwitchBiConsumer<>();
        biConsumers.addCommand("onInit", this::processTtsInit);
        biConsumers.addCommand("onTtsStart", this::processTtsStart);
        biConsumers.addCommand("onTtsProgressChanged", this::processTtsProgressChanged);
        biConsumers.addCommand("onTtsDataProgress", this::processTtsDataProgress);
        biConsumers.addCommand("onTtsDataFinish", this::processTtsDataFinish);
        biConsumers.addCommand("onTtsFinish", this::processTtsFinish);
        biConsumers.addCommand("onTtsError", this::processTtsError);
        biConsumers.addCommand("onDownloadTtsToneEngine", this::processDownloadTtsToneEngine);
        biConsumers.addCommand("onPhonemeProgress", this::processPhonemeProgress);
        biConsumers.addCommand("onPhonemeFinish", this::processPhonemeFinish);
        biConsumers.addCommand("onFormatChange", this::processFormatChange);
    }

    /**
     * All visible-listener handlers return early when no visible listener is registered on the
     * SDK.
     */
    private void initVisibleCommand() {
        commands.addCommand(108021, this::processCommandVisibleStartSuccess);
        commands.addCommand(108022, this::processCommandVisibleStopSuccess);
        commands.addCommand(108019, this::processCommandVisibleInitSuccess);
        consumers.addCommand(108020, this::processCommandVisibleInitFailed);
        consumers.addCommand(208012, this::processCommandNotifyUpdated);
        consumers.addCommand(108036, this::processCommandCallBackToUi);
    }

    /**
     * Returns true when the message must be dropped before dispatch. Example: type 102005 with
     * interrupt info present for its interaction, isDisplayAsrInInterrupt false, and no force flag
     * is dropped. Type 302101 with no interrupt is still dropped when the flow state is, say,
     * READYING, because only DATA_PROCESS, DATA_ACQUISITION and INTENTION_UNDERSTAND let it
     * through.
     */
    private boolean isNeedInterrupt(AssistantMessage<?> msg) {
        InterruptInfo interrupt = FrameworkBus.flowState().getInterruptInfo(InteractionIdInfo.build(msg));
        // This is true only when the body is a VoiceKitMessage that has a
        // "UiDisplay"/"sysFlowState" directive, its payload is a UiPayload, and that payload's
        // intent holds isForceChangeState=true. Any missing link in that chain gives false.
        boolean isForceChangeState = msg.getBody(VoiceKitMessage.class)
                .map(voiceKitMessage ->
                        voiceKitMessage.getVoicePayload("UiDisplay", "sysFlowState"))
                .map(HeaderPayload::getPayload)
                .filter(uiPayload -> uiPayload instanceof UiPayload)
                .map(payload -> (UiPayload) payload)
                .map(UiPayload::getIntent)
                .map(intent -> SecureIntentUtil.getSecureIntentBoolean(intent, "isForceChangeState", false))
                .orElse(false);
        // All four conditions must hold to drop the message. Config isDisplayAsrInInterrupt or the
        // force flag lets a listed message through even while an interrupt is active.
        if (interrupt != null && INTERRUPT_NORTH_MESSAGES.contains(msg.getType())
                && !IAssistantConfig.getInstance().sdkConfig().isDisplayAsrInInterrupt()
                && !isForceChangeState) {
            KitLog.debug(TAG, "skip msg because of interrupt interaction");
            return true;
        }
        // This gate is independent of the interrupt check, so intermediate results are filtered by
        // flow state even when no interrupt exists.
        if (msg.getType() == 302101) {
            BusinessFlowState businessFlowState = FrameworkBus.flowState().getCurrentState(InteractionIdInfo.build(msg));
            if (businessFlowState != BusinessFlowState.DATA_PROCESS
                    && businessFlowState != BusinessFlowState.DATA_ACQUISITION
                    && businessFlowState != BusinessFlowState.INTENTION_UNDERSTAND) {
                KitLog.debug(TAG, "skip intermediate result businessFlowState {}", businessFlowState);
                return true;
            }
        }
        return false;
    }

    /**
     * The error reaches the ASR listener only if the body is an ErrorInfo. Other bodies are
     * ignored without logging.
     */
    private void processAsrOnError(AssistantMessage<?> msg) {
        if (mKitSdk.getAsrListener() == null) {
            return;
        }
        if (msg.getBody() instanceof ErrorInfo) {
            ErrorInfo errorInfo = (ErrorInfo) msg.getBody();
            mKitSdk.getAsrListener().onError(errorInfo.getErrorCode(), errorInfo.getErrorMsg());
        }
    }

    private void processAsrOnInit() {
        if (mKitSdk.getAsrListener() == null) {
            return;
        }
        mKitSdk.getAsrListener().onInit();
    }

    /**
     * The body is forwarded only if it is a VoiceKitMessage. Any other type makes the Optional
     * empty and nothing is called.
     */
    private void processAsrOnPartialResult(AssistantMessage<?> msg) {
        if (mKitSdk.getAsrListener() == null) {
            return;
        }
        msg.getBody(VoiceKitMessage.class)
                .ifPresent(voiceKitMessage -> mKitSdk.getAsrListener().onPartialResult(voiceKitMessage));
    }

    private void processAsrOnSpeechEnd() {
        if (mKitSdk.getAsrListener() == null) {
            return;
        }
        mKitSdk.getAsrListener().onSpeechEnd();
    }

    private void processAsrOnSpeechStart() {
        if (mKitSdk.getAsrListener() == null) {
            return;
        }
        mKitSdk.getAsrListener().onSpeechStart();
    }

    private void processAsrStartRecord() {
        if (mKitSdk.getAsrListener() == null) {
            return;
        }
        mKitSdk.getAsrListener().startRecord();
    }

    private void processAsrStopRecord() {
        if (mKitSdk.getAsrListener() == null) {
            return;
        }
        mKitSdk.getAsrListener().stopRecord();
    }

    private void processCommandAbilityConnectorTts(AssistantMessage<?> msg) {
        processTtsMessage(msg);
    }

    private void processCommandAbilityConnectorWakeUp(AssistantMessage<?> msg) {
        processWakeupMessage(msg);
    }

    /**
     * Tells the UI listener that the flow is back to READYING by building a SYS_FLOW_STATE UI
     * message. The incoming message carries no data here, because this is registered in
     * `commands`.
     */
    private void processCommandBusinessFinished() {
        UiPayload uiPayload = new UiPayload();
        uiPayload.setContent(BusinessFlowState.READYING.getBusinessFlowState());
        VoiceKitMessage voiceKitMessage =
                VoiceKitMessage.buildUiMessage(UiMessageType.SYS_FLOW_STATE, uiPayload);
        if (mKitSdk.getUiListener() != null) {
            mKitSdk.getUiListener().onReceive(voiceKitMessage);
        }
    }

    private void processCommandCallBackToUi(AssistantMessage<?> msg) {
        callBackToUi(msg);
    }

    /**
     * The recognize listener gets volume or ASR text first, and then the UI listener receives the
     * original message unchanged.
     */
    private void processCommandIntermediateResult(AssistantMessage<?> msg) {
        processIntermediateMessage(msg);
        callBackToUi(msg);
    }

    private void processCommandNorthInterfaceCanceled() {
        mKitSdk.getRecognizeListener().onCancel();
    }

    /**
     * Passes the bundle's "changeType" to the visible listener, defaulting to 0 when the key is
     * absent, together with the whole bundle.
     */
    private void processCommandNotifyUpdated(AssistantMessage<?> msg) {
        if (mKitSdk.getVisibleListener() == null) {
            return;
        }
        Object body = msg.getBody();
        if (body instanceof Bundle) {
            Bundle bundle = (Bundle) body;
            mKitSdk.getVisibleListener().notifyUpdated(SecureIntentUtil.getSecureBundleInt(bundle,
                    "changeType", 0), bundle);
        }
    }

    /**
     * Only a byte[] body is passed to onAudioReceived. Any other body type is skipped without
     * logging.
     */
    private void processCommandOnAudioReceived(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.info(TAG, "processCommandOnAudioReceived msg is null");
            return;
        }
        Object body = msg.getBody();
        if (body instanceof byte[]) {
            mKitSdk.getRecognizeListener().onAudioReceived((byte[]) body);
        }
    }

    private void processCommandOnError(AssistantMessage<?> msg) {
        processOnError(msg);
    }

    private void processCommandOnRecordEnd() {
        mKitSdk.getRecognizeListener().onRecordEnd();
    }

    private void processCommandOnRecordStart(AssistantMessage<?> msg) {
        mKitSdk.getRecognizeListener().onRecordStart();
    }

    /**
     * Marks the recognize engine as initialised before asking platformState whether the AI engine
     * is ready. processTtsInit sets its own flag the same way, so the readiness check can be
     * triggered from either engine's init path.
     */
    private void processCommandRecognizeInitSuccess() {
        mKitSdk.getRecognizeListener().onInit();
        ModuleInstanceFactory.State.platformState().setRecognizeEngineInit(true);
        if (ModuleInstanceFactory.State.platformState().isAiEngineInit()) {
            KitLog.info(TAG, "processCommandRecognizeInitSuccess check");
            ServiceEventHandler.getInstance().checkAiEngineInit();
        }
    }

    /**
     * Clears the recognize-engine flag, so a later isAiEngineInit check sees the engine as not
     * ready until the next init success.
     */
    private void processCommandRecognizeReleaseSuccess() {
        mKitSdk.getRecognizeListener().onRelease();
        ModuleInstanceFactory.State.platformState().setRecognizeEngineInit(false);
    }

    /**
     * When the body is not a VoiceKitMessage, the listener gets a new empty VoiceKitMessage
     * instead.
     */
    private void processCommandResultToNorth(AssistantMessage<?> msg) {
        mKitSdk.getRecognizeListener().onResult(msg.getBody(VoiceKitMessage.class).orElse(new VoiceKitMessage()));
    }

    /**
     * The SDK object is assigned before the init listener receives it, so handlers run after this
     * point see the same instance. VoiceKitSdk.releaseCountDown is called whether or not an init
     * listener is registered.
     */
    private void processCommandSdkInitComplete() {
        mKitSdk = new NorthInterfaceSdk(new NorthInterfaceCallBackImpl());
        if (CommanderCleaner.getInstance().getInitListener() != null) {
            CommanderCleaner.getInstance().getInitListener().onInit(mKitSdk);
        }
        VoiceKitSdk.releaseCountDown();
    }

    private void processCommandSpeechEnd(AssistantMessage<?> msg) {
        mKitSdk.getRecognizeListener().onSpeechEnd();
    }

    private void processCommandSpeechStart(AssistantMessage<?> msg) {
        mKitSdk.getRecognizeListener().onSpeechStart();
    }

    private void processCommandStartFreeWakeupRecord() {
        mKitSdk.getWakeupListener().startRecord();
    }

    private void processCommandStartRecord() {
        mKitSdk.getRecognizeListener().startRecord();
    }

    private void processCommandStopFreeWakeupRecord() {
        mKitSdk.getWakeupListener().stopRecord();
    }

    private void processCommandStopRecord() {
        mKitSdk.getRecognizeListener().stopRecord();
    }

    /**
     * Reports the Integer body. When the body is missing or not an Integer, it reports 1 instead.
     */
    private void processCommandUploadWakeUpResult(AssistantMessage<?> msg) {
        mKitSdk.getRecognizeListener().onUploadWakeupResult(msg.getBody(Integer.class).orElse(1));
    }

    /**
     * Same pattern as processAsrOnError, but for the visible listener: only ErrorInfo bodies
     * produce an onError call.
     */
    private void processCommandVisibleInitFailed(AssistantMessage<?> msg) {
        if (mKitSdk.getVisibleListener() == null) {
            return;
        }
        if (msg.getBody() instanceof ErrorInfo) {
            ErrorInfo errorInfo = (ErrorInfo) msg.getBody();
            mKitSdk.getVisibleListener().onError(errorInfo.getErrorCode(), errorInfo.getErrorMsg());
        }
    }

    private void processCommandVisibleInitSuccess() {
        if (mKitSdk.getVisibleListener() == null) {
            return;
        }
        mKitSdk.getVisibleListener().onInit();
    }

    private void processCommandVisibleStartSuccess() {
        if (mKitSdk.getVisibleListener() == null) {
            return;
        }
        mKitSdk.getVisibleListener().onStart();
    }

    private void processCommandVisibleStopSuccess() {
        if (mKitSdk.getVisibleListener() == null) {
            return;
        }
        mKitSdk.getVisibleListener().onStop();
    }

    /**
     * Reads "errorCode" with Bundle.getInt, which gives 0 when the key is absent, and reads
     * "errorMsg" as it is.
     */
    private void processDownloadTtsToneEngine(Bundle bundle, BaseTtsListener baseTtsListener) {
        baseTtsListener.onDownloadTtsToneEngine(bundle.getInt("errorCode"),
                bundle.getString("errorMsg"));
    }

    /**
     * "audioFormat" is a nested Bundle passed as it is. utteranceId falls back to an empty string.
     */
    private void processFormatChange(Bundle bundle, BaseTtsListener baseTtsListener) {
        Bundle audioFormat = bundle.getBundle("audioFormat");
        baseTtsListener.onFormatChange(bundle.getString("utteranceId", ""), audioFormat);
    }

    /**
     * Looks only at the first directive of a VoiceKitMessage body and uses its header name to
     * choose the action. The message is dropped with a log when the directive list is empty, the
     * first entry or its name is null, or the payload is not a UiPayload.
     */
    private void processIntermediateMessage(AssistantMessage<?> msg) {
        if (mKitSdk.getRecognizeListener() == null) {
            return;
        }
        if (msg.getBody() instanceof VoiceKitMessage) {
            VoiceKitMessage voiceKitMessage = (VoiceKitMessage) msg.getBody();
            if (voiceKitMessage.getDirectives().size() == 0) {
                KitLog.debug(TAG, "msg directives is empty");
                return;
            }
            HeaderPayload headPayload = voiceKitMessage.getDirectives().get(0);
            if (headPayload == null) {
                return;
            }
            String msgName = headPayload.getHeader().getName();
            if (msgName == null) {
                KitLog.debug(TAG, "msg type is null");
                return;
            }
            if (headPayload.getPayload() instanceof UiPayload) {
                UiPayload uiPayload = (UiPayload) headPayload.getPayload();
                // The volume arrives as text in the payload content. "35" becomes onVolumeGet(35),
                // while "abc" or null causes NumberFormatException and is only logged.
                if (UiMessageType.VOICE_VOLUME_DISPLAY.getName().equals(msgName)) {
                    try {
                        int volume = Integer.parseInt(uiPayload.getContent());
                        mKitSdk.getRecognizeListener().onVolumeGet(volume);
                    } catch (NumberFormatException e) {
                        KitLog.error(TAG, "volume number format error");
                    }
                } else if (UiMessageType.ASR_TEXT_DISPLAY.getName().equals(msgName)) {
                    if (uiPayload instanceof DisplayAsrPayload) {
                        DisplayAsrPayload payload = (DisplayAsrPayload) uiPayload;
                        boolean isFinish = payload.isAsrFinish();
                        String text = uiPayload.getContent();
                        String type = payload.getType();
                        String asrPreText = payload.getAsrPreText();
                        String asrPrePinyin = payload.getAsrPrePinyin();
                        VoiceKitMessage message =
                                assembleVoiceKitMessage(text, isFinish, type, asrPreText, asrPrePinyin);
                        mKitSdk.getRecognizeListener().onPartialResult(message);
                    }
                } else {
                    KitLog.debug(TAG, "processIntermediateMessage msgType is other");
                }
            } else {
                KitLog.warn(TAG, "unexpected ui payload type");
            }
        }
    }

    private void processOfflineReportCaReceived(AssistantMessage<?> msg) {
        callBackToUi(msg);
    }

    /**
     * Reports the error with the agent id from the message header. Error code 7 also calls
     * ServiceEventHandler.handleEngineError after the listener has been told.
     */
    private void processOnError(AssistantMessage<?> msg) {
        if (mKitSdk.getRecognizeListener() == null) {
            return;
        }
        if (msg.getBody() instanceof ErrorInfo) {
            ErrorInfo errorInfo = (ErrorInfo) msg.getBody();
            mKitSdk.getRecognizeListener().onError(msg.getHeader().getAgentId(), errorInfo.getErrorCode(),
                    errorInfo.getErrorMsg());
            if (errorInfo.getErrorCode() == 7) {
                ServiceEventHandler.getInstance().handleEngineError();
            }
        }
    }

    /**
     * Passes "extend" as stored, which may be null if absent. Only utteranceId has an empty-string
     * default.
     */
    private void processPhonemeFinish(Bundle bundle, BaseTtsListener baseTtsListener) {
        baseTtsListener.onPhonemeFinish(bundle.getString("utteranceId", ""),
                bundle.getString("extend"));
    }

    /**
     * "type" comes from Bundle.getInt and is 0 when the key is absent.
     */
    private void processPhonemeProgress(Bundle bundle, BaseTtsListener baseTtsListener) {
        baseTtsListener.onPhonemeProgress(bundle.getString("utteranceId", ""),
                bundle.getString("data"), bundle.getInt("type"),
                bundle.getString("extend"));
    }

    private void processTtsDataFinish(Bundle bundle, BaseTtsListener baseTtsListener) {
        baseTtsListener.onTtsDataFinish(bundle.getString("utteranceId", ""));
    }

    /**
     * Forwards the raw audio bytes and "mimeType" as they are. getInt gives 0 when "mimeType" is
     * missing.
     */
    private void processTtsDataProgress(Bundle bundle, BaseTtsListener baseTtsListener) {
        baseTtsListener.onTtsDataProgress(bundle.getString("utteranceId", ""),
                bundle.getByteArray("audioData"),
                bundle.getInt("mimeType"));
    }

    /**
     * The listener is notified first. Error code 1 then also triggers
     * ServiceEventHandler.handleEngineError, which mirrors how processOnError treats code 7.
     */
    private void processTtsError(Bundle bundle, BaseTtsListener baseTtsListener) {
        String utteranceId = bundle.getString("utteranceId", "");
        int errorCode = bundle.getInt("errorCode");
        baseTtsListener.onTtsError(errorCode, bundle.getString("errorMsg"), utteranceId);
        if (errorCode == 1) {
            ServiceEventHandler.getInstance().handleEngineError();
        }
    }

    private void processTtsFinish(Bundle bundle, BaseTtsListener baseTtsListener) {
        baseTtsListener.onTtsComplete(bundle.getString("utteranceId", ""));
    }

    /**
     * Sets the TTS engine flag and then checks overall AI engine readiness, just as
     * processCommandRecognizeInitSuccess does for the recognize engine.
     */
    private void processTtsInit(Bundle bundle, BaseTtsListener baseTtsListener) {
        baseTtsListener.onInit();
        ModuleInstanceFactory.State.platformState().setTtsEngineInit(true);
        if (ModuleInstanceFactory.State.platformState().isAiEngineInit()) {
            KitLog.info(TAG, "processTtsInit check");
            ServiceEventHandler.getInstance().checkAiEngineInit();
        }
    }

    /**
     * The bundle's "clientId" picks which registered TTS listener receives the callback, and an
     * unknown or missing id drops the message with a warning. The listener method is then chosen
     * through `biConsumers` from "callbackMethod".
     */
    private void processTtsMessage(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        msg.getBody(Bundle.class).ifPresent(bundle -> {
            if (bundle == null) {
                KitLog.warn(TAG, "processTtsMessage message body is null");
                return;
            }
            BaseTtsListener baseTtsListener =
                    mKitSdk.getTtsListener(bundle.getString("clientId", "")).orElse(null);
            if (baseTtsListener == null) {
                KitLog.warn(TAG, "baseTtsListener is null");
                return;
            }
            dispatchTtsMsg(bundle.getString("callbackMethod", ""), bundle, baseTtsListener);
        });

    }

    /**
     * A missing "progress" key reports 0.
     */
    private void processTtsProgressChanged(Bundle bundle, BaseTtsListener baseTtsListener) {
        baseTtsListener.onTtsProgressChanged(bundle.getString("utteranceId", ""),
                bundle.getInt("progress", 0));
    }

    /**
     * Notifies the listener twice. The first call uses the plain utteranceId, and the second uses
     * an Intent that adds "toneColor", which falls back to Constants.Tts.DEFAULT_TONE_COLOR when
     * the bundle lacks it.
     */
    private void processTtsStart(Bundle bundle, BaseTtsListener baseTtsListener) {
        String utteranceId = bundle.getString("utteranceId", "");
        baseTtsListener.onTtsStart(utteranceId);
        Intent intent = new Intent();
        intent.putExtra("toneColor",
                bundle.getInt("toneColor", Constants.Tts.DEFAULT_TONE_COLOR));
        intent.putExtra("utteranceId", utteranceId);
        baseTtsListener.onTtsStart(intent);
    }

    /**
     * Unlike TTS, wakeup callbacks are chosen by a switch on "callbackMethod" and are not looked
     * up in a table. Method names not listed, and an empty name, are ignored. Missing values
     * default to false, an empty string, or -6 for errorCode.
     */
    private void processWakeupMessage(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        if (mKitSdk.getWakeupListener() == null) {
            return;
        }
        msg.getBody(Bundle.class).ifPresent(bundle -> {
            String callbackMethod = bundle.getString("callbackMethod", "");
            if (TextUtils.isEmpty(callbackMethod)) {
                return;
            }
            switch (callbackMethod) {
                case "onInit":
                    mKitSdk.getWakeupListener().onInit(bundle.getString("initResult", ""));
                    break;
                case "onPreWakeup":
                    mKitSdk.getWakeupListener().onPreWakeup(bundle.getBoolean("wakeupResult", false),
                            bundle.getString("wakeupInfo", ""));
                    break;
                case "onWakeup":
                    mKitSdk.getWakeupListener().onWakeup(bundle.getBoolean("wakeupResult", false),
                            bundle.getString("wakeupInfo", ""));
                    break;
                case "onError":
                    mKitSdk.getWakeupListener().onError(bundle.getInt("errorCode", -6),
                            bundle.getString("errorMsg", ""));
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Both tables must be built here, before processMessage runs, because it dereferences
     * `commands` and `consumers` directly.
     */
    @Override
    public void initInHandler() {
        initProcessMsg();
        initProcessTtsMsg();
    }

    @Override
    public boolean isNeedInstanceForAgent() {
        return false;
    }

    /**
     * Filters through isNeedInterrupt before any handler runs, so dropped messages reach neither
     * table. The type is turned into a string to match the keys used at registration, for example
     * 108002 becomes "108002".
     */
    @Override
    public void processMessage(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        int msgType = msg.getType();
        // These types are left out of the info log, while every other type is logged by name
        // through MessageSparse.
        if (msgType != 302101
                && msgType != 205005
                && msgType != 301102
                && msgType != 107009
                && msgType != 107010
                && msgType != 208002) {
            KitLog.info(TAG, "handMsg:name->" + MessageSparse.getName(msgType));
        }
        if (isNeedInterrupt(msg)) {
            return;
        }
        if (commands.process(String.valueOf(msgType))) {
            return;
        }
        consumers.process(String.valueOf(msgType), msg);
    }

    /**
     * Turns SDK-side command, data-acquisition and intention enums into bus messages sent from
     * NORTH_INTERFACE. A processMode of null is replaced by "1" in every method.
     */
    public static class NorthInterfaceCallBackImpl implements NorthInterfaceCallBack {
        /**
         * Maps each CommanderCode to its bus message id. UPDATE_EVENT is not stored here because
         * onCommander handles it separately.
         */
        private Map<CommanderCode, Integer> commanderMessageIds;

        public NorthInterfaceCallBackImpl() {
            initCommanderMessages();
        }

        /**
         * Filled once from the constructor. The ASR, TTS and visible groups are added to the same
         * map after the general codes.
         */
        private void initCommanderMessages() {
            commanderMessageIds = new HashMap<>();
            commanderMessageIds.put(CommanderCode.RENEW_SESSION, 206022);
            commanderMessageIds.put(CommanderCode.STOP_BUSINESS, 106009);
            commanderMessageIds.put(CommanderCode.RELEASE_PLATFORM, 106002);
            commanderMessageIds.put(CommanderCode.RELEASE_RECOGNIZE_ENGINE, 106011);
            commanderMessageIds.put(CommanderCode.START_RECOGNIZE, 206020);
            commanderMessageIds.put(CommanderCode.CANCEL_RECOGNIZE, 106004);
            commanderMessageIds.put(CommanderCode.STOP_RECOGNIZE, 106003);
            commanderMessageIds.put(CommanderCode.UPDATE_SWITCH, 206021);
            commanderMessageIds.put(CommanderCode.UPDATE_VOICE_CONTEXT, 106010);
            commanderMessageIds.put(CommanderCode.POST_MESSAGE, 106014);
            commanderMessageIds.put(CommanderCode.INIT_RECOGNIZE_ENGINE, 106015);
            commanderMessageIds.put(CommanderCode.PREPARE_HTTPS_CONNECT, 106016);
            commanderMessageIds.put(CommanderCode.START_FULLDUPLEX_RECOGNIZE, 206028);
            commanderMessageIds.put(CommanderCode.DISPATCH_DS_MESSAGE, 106024);
            commanderMessageIds.put(CommanderCode.UPDATE_VOICE_EVENT, 106028);
            commanderMessageIds.put(CommanderCode.ADD_AGENT, 210001);
            commanderMessageIds.put(CommanderCode.REMOVE_AGENT, 210002);
            commanderMessageIds.put(CommanderCode.AGENT_TO_FOREGROUND, 210003);
            commanderMessageIds.put(CommanderCode.AGENT_TO_BACKGROUND, 210004);
            initAsrMessages();
            initTtsMessages();
            initVisibleMessages();
        }

        private void initAsrMessages() {
            commanderMessageIds.put(CommanderCode.INIT_ASR_ENGINE, 206031);
            commanderMessageIds.put(CommanderCode.START_ASR_LISTENING, 206032);
            commanderMessageIds.put(CommanderCode.STOP_ASR_LISTENING, 106025);
            commanderMessageIds.put(CommanderCode.CANCEL_ASR_LISTENING, 106026);
            commanderMessageIds.put(CommanderCode.RELEASE_ASR_ENGINE, 106027);
        }

        private void initTtsMessages() {
            commanderMessageIds.put(CommanderCode.TEXT_TO_SPEAK, 206024);
            commanderMessageIds.put(CommanderCode.STOP_SPEAK, 206025);
            commanderMessageIds.put(CommanderCode.CANCEL_SPEAK, 206026);
            commanderMessageIds.put(CommanderCode.INIT_TTS_ENGINE, 106021);
            commanderMessageIds.put(CommanderCode.IS_SPEAKING, 206023);
            commanderMessageIds.put(CommanderCode.IS_TTS_TONE_ENGINE_EXIST, 206029);
            commanderMessageIds.put(CommanderCode.DOWNLOAD_TTS_TONE_ENGINE, 206030);
            commanderMessageIds.put(CommanderCode.RELEASE_TTS_ENGINE, 106012);
        }

        private void initVisibleMessages() {
            commanderMessageIds.put(CommanderCode.INIT_VISIBLE, 106020);
            commanderMessageIds.put(CommanderCode.START_VISIBLE, 106018);
            commanderMessageIds.put(CommanderCode.STOP_VISIBLE, 106019);
            commanderMessageIds.put(CommanderCode.RELEASE_VISIBLE, 106022);
        }

        /**
         * Example: STOP_BUSINESS maps to 106009 and is sent to ASSISTANT_CONTROLLER and then to
         * ASSISTANT_COMMANDER. UPDATE_EVENT instead uses 106013 and INTENTION_HANDLER as the first
         * receiver, and still gets the second send to ASSISTANT_COMMANDER. A code absent from the
         * map leaves messageId at 0.
         */
        @Override
        public void onCommander(CommanderCode cmdCode, Object body, String processMode) {
            String realProcessMode = processMode == null ? "1" : processMode;
            PlatformModule receiverModule = PlatformModule.ASSISTANT_CONTROLLER;
            int messageId = 0;
            if (cmdCode == CommanderCode.UPDATE_EVENT) {
                receiverModule = PlatformModule.INTENTION_HANDLER;
                messageId = 106013;
            } else {
                if (commanderMessageIds != null && commanderMessageIds.containsKey(cmdCode)) {
                    messageId = commanderMessageIds.get(cmdCode);
                }
            }
            // The agent lifecycle codes are sent once to PlatformModule.ALL and return early, so
            // they skip the two targeted sends below.
            if (cmdCode == CommanderCode.ADD_AGENT
                    || cmdCode == CommanderCode.REMOVE_AGENT
                    || cmdCode == CommanderCode.AGENT_TO_BACKGROUND
                    || cmdCode == CommanderCode.AGENT_TO_FOREGROUND) {
                receiverModule = PlatformModule.ALL;
                FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, receiverModule, messageId,
                        body, realProcessMode);
                return;
            }
            FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, receiverModule, messageId,
                    body, realProcessMode);
            FrameworkBus.msg().sendMsg(
                    PlatformModule.NORTH_INTERFACE, PlatformModule.ASSISTANT_COMMANDER, messageId,
                    body, realProcessMode);
        }

        /**
         * Only WRITE_AUDIO is sent, as 306105 to DATA_ACQUISITION. Every other code is ignored.
         */
        @Override
        public void onDataAcquisition(DataAcquisitionCode cmdCode, Object body, String processMode) {
            String realProcessMode = processMode == null ? "1" : processMode;
            switch (cmdCode) {
                case WRITE_AUDIO:
                    FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE,
                            PlatformModule.DATA_ACQUISITION, 306105, body, realProcessMode);
                    break;
                default:
                    break;
            }
        }

        /**
         * Only SUBMIT_INTENTION_ACTION is sent, as 306101 to INTENTION_EXECUTOR. Other codes
         * produce no message.
         */
        @Override
        public void onIntentionExecutor(IntentionExecutorCode cmdCode, Object body, String processMode) {
            String realProcessMode = processMode == null ? "1" : processMode;
            switch (cmdCode) {
                case SUBMIT_INTENTION_ACTION:
                    FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.INTENTION_EXECUTOR,
                            306101, body, realProcessMode);
                    break;
                default:
                    break;
            }
        }

        /**
         * Both handled codes go to INTENTION_HANDLER and differ only in message id: INTENT_FOR_SDK
         * uses 306102 and EVENT_FOR_OTHERS uses 306106. Other codes are ignored.
         */
        @Override
        public void onIntentionHandler(IntentionHandlerCode cmdCode, Object body, String processMode) {
            String realProcessMode = processMode == null ? "1" : processMode;
            switch (cmdCode) {
                case INTENT_FOR_SDK:
                    FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.INTENTION_HANDLER,
                            306102, body, realProcessMode);
                    break;
                case EVENT_FOR_OTHERS:
                    FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.INTENTION_HANDLER,
                            306106, body, realProcessMode);
                    break;
                default:
                    break;
            }
        }
    }
}
