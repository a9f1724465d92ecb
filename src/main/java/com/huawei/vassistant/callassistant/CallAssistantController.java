/*
 * Routes call-assistant messages from the message bus to handlers that drive a CallAssistantLogic
 * instance and the shared VoiceSession flags. A single process-wide instance, reached through
 * SingletonHolder, registers every handler in its constructor. Calling registerListener then
 * subscribes eventListener to the CALL_ASSISTANT unit. From there, each incoming message passes
 * through dispatchMessage into messageConsumer, which picks the handler by the event's type
 * string. Handlers switch between auto answer, where the cloud dialog runs and local ASR is torn
 * down, and manual answer, where local ASR runs. They also start and stop recording and speech,
 * and tear resources down on pause, call end, network or cloud errors. The running and auto-answer
 * flags in VoiceSession are the state these handlers share with CallAssistantLogic's audio
 * callback.
 */
package com.huawei.vassistant.callassistant;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.callassistant.acquisition.RecordSource;
import com.huawei.vassistant.callassistant.bean.CallAssistantTextBean;
import com.huawei.vassistant.callassistant.bean.RecordParametersBean;
import com.huawei.vassistant.callassistant.callmanager.CallStateManager;
import com.huawei.vassistant.callassistant.constants.CallAssistantConstants;
import com.huawei.vassistant.callassistant.util.CallAssistantRecordHelper;
import com.huawei.vassistant.callassistant.util.CallAssistantReportUtil;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.HiVoiceAudioManager;

import java.util.Arrays;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * AI来电接听
 *
 */

public class CallAssistantController {

    private static final String TAG = "CallAssistantController";

    /**
     * Event types let through regardless of the running flag; every other type is dropped while
     * VoiceSession reports the assistant as not running, so the answer-audio recording events work
     * before startCallRecording sets that flag.
     */
    public static final Set<String> ALLOWED_EVENTS =
            Stream.of(CallAssistantEvent.START_ANSWER_AUDIO_RECORDING.type(),
                    CallAssistantEvent.RELEASE_ANSWER_AUDIO_RECORDING.type(),
                    PhoneEvent.CALL_ASSISTANT_OPEN.type()).collect(Collectors.toSet());

    /**
     * Owns the ASR abilities, recorder and speaker. It is assigned after registerHandlers runs,
     * which works because the registered method references only read it when a message is
     * dispatched.
     */
    public final CallAssistantLogic logic;

    /**
     * Maps event type strings to handlers, filled by registerHandlers; the dispatch override adds
     * the running-flag gate on top of the plain lookup.
     */
    public final SwitchConsumer<VaMessage> messageConsumer = new SwitchConsumer<VaMessage>() {
        @Override
        public boolean dispatch(String event, VaMessage payLoad) {
            // 白名单事件始终处理，其余事件仅在来电助手运行时处理
            if (getAllowedEvents().contains(event)) {
                return super.dispatch(event, payLoad);
            }
            // Short-circuits, so when the running flag is false the handler is not invoked and
            // false is returned.
            return VoiceSession.isCallAssistantRunning() && super.dispatch(event, payLoad);
        }
    };

    /**
     * Built by a field initializer, so it exists before the constructor body runs; it forwards
     * every bus message to dispatchMessage.
     */
    public final VaEventListener eventListener = createListener();

    /**
     * Returns the static set itself, not a copy, so the dispatch override and any caller see the
     * same three types.
     */
    public static Set getAllowedEvents() {
        return ALLOWED_EVENTS;
    }

    /**
     * Holder idiom: INSTANCE is created by class initialization the first time SingletonHolder is
     * used, which gives lazy one-time construction without explicit locking.
     */
    public static class SingletonHolder {
        public static final CallAssistantController INSTANCE = new CallAssistantController();

        public static CallAssistantController getInstance() {
            return INSTANCE;
        }
    }

    public static CallAssistantController getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Field initializers run before this body, so messageConsumer already exists when handlers are
     * registered. Construction alone does not subscribe to the bus; registerListener must be
     * called before any message arrives.
     */
    public CallAssistantController() {
        registerHandlers();
        logic = new CallAssistantLogic();
    }

    public final void registerHandlers() {
        registerControlHandlers();
        registerSpeakHandlers();
        registerEventHandlers();
        registerAnswerAudioHandlers();
    }

    /**
     * Both events are in ALLOWED_EVENTS, so these two handlers run even when no call assistant
     * session is marked running.
     */
    public final void registerAnswerAudioHandlers() {
        messageConsumer.register(CallAssistantEvent.START_ANSWER_AUDIO_RECORDING.type(),
                this::startAnswerAudioRecording);
        messageConsumer.register(CallAssistantEvent.RELEASE_ANSWER_AUDIO_RECORDING.type(),
                this::onReleaseAnswerAudioRecording);
    }

    public final void registerEventHandlers() {
        messageConsumer.register(CallAssistantEvent.INIT_ASR_ABILITY.type(), this::onInitAsrAbility);
        messageConsumer.register(CallAssistantEvent.START_CALL_RECORDING.type(), this::startCallRecording);
        messageConsumer.register(CallAssistantEvent.STOP_RECORDING.type(), this::onStopRecording);
        messageConsumer.register(CallAssistantEvent.PAUSE_CALL_ASSISTANT.type(), this::handlePauseCallAssistant);
        messageConsumer.register(CallAssistantEvent.START_SPEAK.type(), this::startSpeak);
        messageConsumer.register(CallAssistantEvent.STOP_SPEAK.type(), this::onStopSpeak);
        messageConsumer.register(CallAssistantEvent.ASR_ABILITY_ERROR.type(), this::onAsrAbilityError);
        // CALL_END from the bus also lands here; handlePauseCallAssistant addresses its own
        // CALL_END to the XIAO_YI_APP and DRIVEMODE units.
        messageConsumer.register(PhoneEvent.CALL_END.type(), this::handleCallEnd);
        messageConsumer.register(CallAssistantEvent.SERVICE_DESTROY.type(), this::onServiceDestroy);
        messageConsumer.register(CallAssistantEvent.ADD_OR_UPDATE_ASR_RESULT.type(), this::handleAsrResult);
        messageConsumer.register(CallAssistantEvent.ENTER_AUTO_ANSWER.type(), this::enterAudioAnswerMode);
        messageConsumer.register(CallAssistantEvent.ENTER_MANUAL_ANSWER.type(), this::onEnterManualAnswer);
        messageConsumer.register(CallAssistantEvent.NET_ERROR.type(), this::onNetError);
    }

    public final void registerControlHandlers() {
        messageConsumer.register(VaEvent.REJECT_RECOGNIZE.type(), this::dispatchRejectRecognize);
        messageConsumer.register(VaEvent.CARD_DISPLAY.type(), this::dispatchCardDisplay);
        messageConsumer.register(VaEvent.CONTROL.type(), this::handleControl);
        // The four TTS outcome handlers all stop transmitting audio to the other party, so the
        // line is released whether speech finished or failed.
        messageConsumer.register(VaEvent.ON_TTS_COMPLETE.type(), CallAssistantController::onTtsComplete);
        messageConsumer.register(VaEvent.ON_TTS_ERROR.type(), CallAssistantController::onTtsError);
        messageConsumer.register(VaEvent.ON_SPEAK_TTS_COMPLETE.type(), CallAssistantController::onSpeakTtsComplete);
        messageConsumer.register(VaEvent.ON_SPEAK_TTS_ERROR.type(), CallAssistantController::onSpeakTtsError);
        messageConsumer.register(VaEvent.ASR_TEXT_DISPLAY.type(), this::dispatchAsrDisplay);
    }

    public final void registerSpeakHandlers() {
        // CALL_ASSISTANT_SPEAK and START_SPEAK share startSpeak, both reading the text extra from
        // an Intent payload.
        messageConsumer.register(PhoneEvent.CALL_ASSISTANT_SPEAK.type(), this::startSpeak);
        messageConsumer.register(PhoneEvent.CALL_ASSISTANT_AUDIO_TEXT.type(), this::handleAudioText);
        messageConsumer.register(PhoneEvent.CALL_ASSISTANT_END_CALL.type(), CallAssistantController::handleEndCall);
    }

    /**
     * Restarts the AI call only when the UI content is ContinueDialog or fullDuplexTimeout; a
     * missing payload or empty content is logged and ignored, and any other content does nothing.
     */
    public final void handleControl(VaMessage message) {
        Optional<UiPayload> uiPayloadOptional = message.findPayload(UiPayload.class);
        if (!uiPayloadOptional.isPresent()) {
            VaLog.i(TAG, "uiPayloadOptional is null");
            return;
        }
        UiPayload uiPayload = uiPayloadOptional.get();
        if (TextUtils.isEmpty(uiPayload.getContent())) {
            VaLog.i(TAG, "uiPayload of uiPayload.getContent() is null");
            return;
        }
        if ("ContinueDialog".equals(uiPayload.getContent())
                || "fullDuplexTimeout".equals(uiPayload.getContent())) {
            restartAiCall();
        }
    }

    /**
     * Only cards with template data whose template name is RobotMsgCard are posted as assistant
     * text; every other card is ignored.
     */
    public static void handleCardDisplay(DisplayCardPayload payload) {
        if (payload.getCard() != null && payload.getCard().getTemplateData() != null
                && TextUtils.equals(payload.getCard().getTemplateName(), "RobotMsgCard")) {
            CallAssistantUtil.postAssistantText(payload.getCard().getTemplateData().getText(),
                    2,
                    2, true);
        }
    }

    public static void handleAsrDisplay(DisplayAsrPayload payload) {
        // Final results clear the cached clientDefinedQa entry and post the text with its
        // duration, end minus begin, so ed 3500 and bg 1200 give 2300; partial results post
        // interim text instead.
        if (payload.isAsrFinish()) {
            MemoryCache.remove("clientDefinedQa");
            VaLog.sensitive(TAG, "asr duration {}", payload.getEd() - payload.getBg());
            CallAssistantUtil.postAssistantTextWithDuration(payload.getContent(),
                    1,
                    2, false, payload.getEd() - payload.getBg());
            CallAssistantReportUtil.reportTypeInCallMode("1");
        } else {
            CallAssistantUtil.postAssistantText(payload.getContent(),
                    1,
                    1, false);
            // Parsed as (auto answer and SDK speaking) or play state 3, because && binds tighter
            // than ||; either way a partial result interrupts playback and reports type 0.
            if (VoiceSession.isCallAssistantAutoAnswer() && AppManager.SDK.isSpeaking()
                    || CallAssistantUtil.getPlayState() == 3) {
                CallAssistantUtil.interruptSpeak();
                CallAssistantReportUtil.reportTypeInCallMode("0");
            }
        }
    }

    public final void dispatchCardDisplay(VaMessage message) {
        message.findPayload(DisplayCardPayload.class).ifPresent(CallAssistantController::handleCardDisplay);
    }

    public final void dispatchAsrDisplay(VaMessage message) {
        message.findPayload(DisplayAsrPayload.class).ifPresent(CallAssistantController::handleAsrDisplay);
    }

    public final void dispatchRejectRecognize(VaMessage message) {
        message.findPayload(UiPayload.class).ifPresent(this::handleFinishReason);
    }

    /**
     * Only the Intent's finishReason extra is read; a payload without an Intent is ignored.
     */
    public final void handleFinishReason(UiPayload uiPayload) {
        Intent intent = uiPayload.getIntent();
        if (intent == null) {
            return;
        }
        String finishReason = SecureIntentUtil.safeGetStringExtraOrNull(intent, "finishReason");
        VaLog.d(TAG, "finishReason:{}", finishReason);
        // A missing reason becomes an empty string, because switching on a null String throws
        // NullPointerException; it then falls to default and nothing happens. asrOverload and
        // cloudServiceError both take the cloud-error path.
        switch (finishReason == null ? "" : finishReason) {
            case "asrOverload":
                processCloudError();
                break;
            case "timeout":
                handleTimeout();
                break;
            case "cloudServiceError":
                processCloudError();
                break;
            default:
                break;
        }
    }

    /**
     * A timeout with network restarts the AI call; without network it is handled like a network
     * error.
     */
    public final void handleTimeout() {
        if (VaNetWorkUtil.isNetworkConnected()) {
            restartAiCall();
        } else {
            processNetworkError();
        }
    }

    /**
     * The mode extra mirrors the current auto-answer flag, so a restart keeps the caller in auto
     * or manual mode as before.
     */
    public final void restartAiCall() {
        Intent intent = new Intent();
        String mode = VoiceSession.isCallAssistantAutoAnswer() ? "auto" : "manual";
        intent.putExtra("aiCallMode", mode);
        CallAssistantUtil.addAiCallExtras(intent);
    }

    /**
     * Leaves auto answer and destroys only the ASR abilities; recording and speaking keep running.
     */
    public final void processNetworkError() {
        VaLog.d(TAG, "processNetWorkError");
        VoiceSession.setCallAssistantAutoAnswer(false);
        logic.destroyAbilities();
    }

    /**
     * Same teardown as a network error, followed by a poor-network notice in the transcript.
     */
    public final void processCloudError() {
        processNetworkError();
        notifyPoorNetwork();
    }

    /**
     * 接管来电结束
     */
    public static void handleEndCall(VaMessage message) {
        // Static, so it is registered without binding to the controller instance.
        CallStateManager.getInstance().endCall();
        ReportUtils.reportCustom(66182, "exitType", "1");
    }

    public static void onTtsComplete(VaMessage message) {
        HiVoiceAudioManager.getInstance().transmitAudioToOpposite(false);
    }

    public static void onTtsError(VaMessage message) {
        HiVoiceAudioManager.getInstance().transmitAudioToOpposite(false);
    }

    public static void onSpeakTtsComplete(VaMessage message) {
        HiVoiceAudioManager.getInstance().transmitAudioToOpposite(false);
    }

    public static void onSpeakTtsError(VaMessage message) {
        HiVoiceAudioManager.getInstance().transmitAudioToOpposite(false);
    }

    /**
     * Posted after cloud errors; notifyBackToVoiceCall below is posted on a forced pause.
     */
    public final void notifyPoorNetwork() {
        CallAssistantUtil.postAssistantText(AppConfig.getAppContext().getString(R.string.network_notice_poor),
                4, 2, false);
    }

    public final void notifyBackToVoiceCall() {
        CallAssistantUtil.postAssistantText(
                AppConfig.getAppContext().getString(R.string.network_notice_back_to_voice_call),
                3, 2, false);
    }

    public final void handleAudioText(VaMessage message) {
        // Replies to the requesting message with the answer text from CallAssistantUtil instead of
        // broadcasting it.
        message.reply(CallAssistantUtil.getXiaoyiAnswerText());
    }

    public final void initAsrAbility() {
        VaLog.d(TAG, "initAsrAbility");
        logic.initAbilities();
    }

    /**
     * Sets the running flag first so non-whitelisted events start being dispatched. It then
     * configures the recorder for the voice-call source under callAssistantDir and starts it, and
     * init must come before start. With no Intent payload an empty Intent is used, so the child
     * path is null.
     */
    public final void startCallRecording(VaMessage message) {
        VaLog.d(TAG, "startCallRecording");
        VoiceSession.setCallAssistantRunning(true);
        Intent intent = message.findPayload(Intent.class).orElse(new Intent());
        String filePath = SecureIntentUtil.safeGetStringExtraOrNull(intent, "RECORDING_FILE_CHILD_PATH");
        RecordParametersBean params = CallAssistantUtil.createRecordParameters(
                CallAssistantConstants.Setting.callAssistantDir, filePath, RecordSource.VOICE_CALL);
        logic.startAcquisition(params);
        logic.startRecording();
    }

    public final void startSpeak(VaMessage message) {
        VaLog.d(TAG, "startSpeak");
        Intent intent = message.findPayload(Intent.class).orElse(new Intent());
        String text = SecureIntentUtil.safeGetStringExtraOrNull(intent, "text");
        logic.textToSpeak(text);
    }

    /**
     * Records from the voice-recognition source under audioAnswerDir. The child path is the file
     * path with isDefault appended as text, so path "greeting" with the default true gives
     * "greetingtrue"; isDefault is true when the extra is absent.
     */
    public final void startAnswerAudioRecording(VaMessage message) {
        VaLog.d(TAG, "startAnswerAudioRecording");
        Intent intent = message.findPayload(Intent.class).orElse(new Intent());
        String filePath = SecureIntentUtil.safeGetStringExtraOrNull(intent, "RECORDING_FILE_CHILD_PATH");
        boolean isDefault = SecureIntentUtil.safeGetBooleanExtraWithDefault(intent, "isDefault", true);
        RecordParametersBean params = CallAssistantUtil.createRecordParameters(
                CallAssistantConstants.Setting.audioAnswerDir, filePath + isDefault, RecordSource.VOICE_RECOGNITION);
        logic.startAcquisition(params);
        logic.startRecording();
    }

    public final void onStopRecording(VaMessage message) {
        stopRecording();
    }

    public final void stopRecording() {
        VaLog.d(TAG, "stopRecording");
        logic.stopRecording();
    }

    public final void handlePauseCallAssistant(VaMessage message) {
        VaLog.d(TAG, "pauseCallAssistant");
        // A missing Boolean payload counts as a forced stop, so the back-to-voice-call notice is
        // shown unless the sender passes false.
        Boolean isForceStop = message.getPayloadOrDefault(Boolean.class, true);
        if (isForceStop) {
            notifyBackToVoiceCall();
        }
        VoiceSession.setCallAssistantAutoAnswer(false);
        // 通知服务停止
        Intent broadIntent = new Intent();
        broadIntent.putExtra("ext_stop_type",
                "stopAllBusiness");
        AppManager.SDK.stopBusiness(broadIntent);
        HiVoiceAudioManager.getInstance().transmitAudioToOpposite(false);
        logic.releaseResources();
        VoiceKitSdkContext.getInstance().removeRecognizeContext("businessType");
        VoiceKitSdkContext.getInstance().removeRecognizeContext("vtId");
        VaBus.sendToUnits(Arrays.asList(new VaUnitNameInterface[]{PhoneUnitName.XIAO_YI_APP, PhoneUnitName.DRIVEMODE}),
                new VaMessage(PhoneEvent.CALL_END));
        CallAssistantUtil.removeOfflineReminder();
        VoiceSession.setCallAssistantRunning(false);
    }

    public final void onStopSpeak(VaMessage message) {
        stopSpeak();
    }

    public final void stopSpeak() {
        VaLog.d(TAG, "stopSpeak");
        logic.stopSpeak();
    }

    public final void onAsrAbilityError(VaMessage message) {
        handleAsrAbilityError();
    }

    public final void handleAsrAbilityError() {
        VaLog.d(TAG, "asrAbilityError");
        // Re-initializes ASR only when NetworkUtil reports no available network; with a network it
        // returns without doing anything.
        if (NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            return;
        }
        logic.initAbilities();
    }

    public final void onNetError(VaMessage message) {
        processNetworkError();
    }

    public final void onReleaseAnswerAudioRecording(VaMessage message) {
        releaseAnswerAudio();
    }

    /**
     * Stops and releases the recorder, then stops its file writing; the ASR abilities and speaker
     * are left as they are.
     */
    public final void releaseAnswerAudio() {
        VaLog.d(TAG, "releaseAnswerAudioRecording");
        logic.destroyAcquisition();
        logic.stopAcquisition();
    }

    public final void onServiceDestroy(VaMessage message) {
        destroy();
    }

    /**
     * Unlike pause, this runs the full logic.destroy, including the speaker, audio track and
     * codec. It leaves the running flag and SDK business untouched.
     */
    public final void handleCallEnd(VaMessage message) {
        VaLog.d(TAG, "callEnd");
        VoiceSession.setCallAssistantAutoAnswer(false);
        logic.destroy();
        VoiceKitSdkContext.getInstance().removeRecognizeContext("businessType");
        VoiceKitSdkContext.getInstance().removeRecognizeContext("vtId");
    }

    public final void handleAsrResult(VaMessage message) {
        // Payloads that are not a text bean, and beans with empty text, are dropped. Each
        // remaining result goes to the record helper and is shown through SHOW_ASR_RESULT. Type 1,
        // or a TTS answer state, also stops the item animator.
        CallAssistantTextBean bean = ClassUtil.castToOptional(message.getPayload(),
                CallAssistantTextBean.class).orElse(null);
        if (bean == null || TextUtils.isEmpty(bean.getText())) {
            return;
        }
        VaLog.sensitive(TAG, "receive text is:{}", bean.getText());
        CallAssistantRecordHelper.getInstance().handleText(bean);
        VaBus.send(PhoneUnitName.CALL_ASSISTANT, new VaMessage(CallAssistantEvent.SHOW_ASR_RESULT, bean));
        if (bean.getType() == 1 || CallAssistantUtil.isTtsAnswerState(bean.getType())) {
            VaBus.send(PhoneUnitName.CALL_ASSISTANT, new VaMessage(CallAssistantEvent.STOP_ITEM_ANIMATOR, bean));
        }
    }

    public final void onInitAsrAbility(VaMessage message) {
        initAsrAbility();
    }

    public final void onEnterManualAnswer(VaMessage message) {
        enterManualAnswerMode();
    }

    public final void enterAudioAnswerMode(VaMessage message) {
        VaLog.d(TAG, "enterAudioAnswerMode");
        // Reuses the incoming Intent, so any extras the sender put on it travel on to
        // addAiCallExtras, along with ext_stop_type when business is stopped first.
        Intent intent = message.getPayloadOrDefault(Intent.class, new Intent());
        boolean isNeedStopBusiness = SecureIntentUtil.safeGetBooleanExtraWithDefault(intent, "isNeedStopBusiness", true);
        if (isNeedStopBusiness) {
            intent.putExtra("ext_stop_type",
                    "stopAllBusiness");
            AppManager.SDK.stopBusiness(intent);
        }
        VoiceKitSdkContext.getInstance().setRecognizeParam("vtId",
                "YOUR_VT_ID");
        VoiceKitSdkContext.getInstance().setRecognizeParam("businessType",
                "AiAssistant");
        intent.putExtra("aiCallMode", "auto");
        intent.putExtra("isPrologueText",
                CallAssistantUtil.isXiaoyiAnswerType(false));
        intent.putExtra("answerAudioLength", CallAssistantUtil.getAnswerAudioLength(false));
        CallAssistantUtil.addAiCallExtras(intent);

        // Local ASR is torn down because CallAssistantLogic's audio callback skips local
        // recognition once the auto-answer flag set next is true; the self index restarts for the
        // new mode.
        logic.destroyAbilities();
        VoiceSession.setCallAssistantAutoAnswer(true);
        CallAssistantRecordHelper.getInstance().resetSelfIndex();
    }

    /**
     * Mirrors auto mode but uses a fresh Intent and always stops business first. Local ASR is
     * re-created because, with the flag cleared, recorded audio is fed to the primary ability.
     */
    public final void enterManualAnswerMode() {
        VaLog.d(TAG, "enterManualAnswerMode");
        Intent intent = new Intent();
        intent.putExtra("ext_stop_type",
                "stopAllBusiness");
        AppManager.SDK.stopBusiness(intent);
        VoiceKitSdkContext.getInstance().setRecognizeParam("vtId",
                "YOUR_VT_ID");
        VoiceKitSdkContext.getInstance().setRecognizeParam("businessType",
                "AiAssistant");
        intent.putExtra("aiCallMode", "manual");
        CallAssistantUtil.addAiCallExtras(intent);

        logic.initAbilities();
        VoiceSession.setCallAssistantAutoAnswer(false);
        CallAssistantRecordHelper.getInstance().resetSelfIndex();
    }

    /**
     * 注册来电助手消息监听
     */
    public void registerListener() {
        VaLog.d(TAG, "registerCallAssistantListener");
        VaMessageBus.registerListener(PhoneUnitName.CALL_ASSISTANT, eventListener);
    }

    /**
     * Only unsubscribes from the bus; the recorder, ASR and speaker are released by the pause and
     * call-end handlers.
     */
    public final void destroy() {
        VaLog.d(TAG, "destroy");
        VaMessageBus.unregisterListener(PhoneUnitName.CALL_ASSISTANT, eventListener);
    }

    public final void dispatchMessage(VaMessage serviceMessage) {
        // Null messages are logged and dropped; otherwise the event's type string selects the
        // registered handler.
        if (serviceMessage == null) {
            VaLog.error(TAG, "process message is null");
            return;
        }
        messageConsumer.dispatch(serviceMessage.getEvent().type(), serviceMessage);
    }

    public final VaEventListener createListener() {
        return serviceMessage -> dispatchMessage(serviceMessage);
    }
}
