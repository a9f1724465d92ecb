/*
 * Wraps the voice SDK provider for the phone assistant. It builds the parameter Intents for the
 * kit frame, recognition and TTS engines, starts those engines, and routes text and voice
 * recognition, speech output, cancellation and session renewal to the aiProvider held by the base
 * proxy. Both initKitFrame and initVoiceKitWithListener default to the shared initListener, whose
 * callbacks clear engineIniting and, once privacy is agreed, push privacy switches and recompute
 * recognizeEnabled. recognizeEnabled gates recognition through isRecognizeAllowed, and
 * accountListener also updates it on login changes when account demand applies. Cancel and stop
 * paths also release audio focus, unmute and, in some cases, stop Bluetooth SCO.
 */
package com.huawei.vassistant.phonebase.sdkframe;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.sdkframe.AiProviderExtension;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;
import com.huawei.vassistant.base.sdkframe.VoicekitInitListener;
import com.huawei.vassistant.base.sdkframe.sdk.AiProviderProxy;
import com.huawei.vassistant.base.sdkframe.sdk.KitBaseRecognizeListener;
import com.huawei.vassistant.base.sdkframe.sdk.TtsListener;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.commonservice.api.bluetooth.HeadsetScoService;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountBean;
import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.commonservice.api.record.AudioAttribute;
import com.huawei.vassistant.commonservice.api.record.AudioRecordService;
import com.huawei.vassistant.commonservice.media.VoiceMediaSessionManager;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.IpModeUiInfo;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.report.ButtonReceiverReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.AuthUtils;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.CommonCountryUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.FunctionControlUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.NssInfoUtils;
import com.huawei.vassistant.phonebase.util.PhoneUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 语音SDK接口调用封装类
 */
public class PhoneAiProvider extends AiProviderProxy implements AiProviderExtension {
    private static final String TAG = "PhoneAiProvider";
    /**
     * Read by isRecognizeEnable. While false, every recognition request is refused unless its
     * intent sets APP_FLAG_FORCE_ACCOUNT_LOGIN to false. It is written only through
     * setRecognizeEnable, from the init listener and from the account listener.
     */
    public boolean recognizeEnabled = true;
    /**
     * Last login state seen by onLoginChange. It stays null until the first callback, which
     * creates it and always counts as a change.
     */
    public AtomicBoolean accountLoginState;
    /**
     * Set by initVoiceKitSync with compareAndSet, so a second synchronous init while one is
     * running returns at once. The init listener's success and failure callbacks clear it, and so
     * does releaseAll.
     */
    public AtomicBoolean engineIniting = new AtomicBoolean();

    /**
     * 初始化KitFrame
     */
    public void initKitFrame() {
        // Returns early once the frame is ready, so repeated calls neither recreate it nor
        // register the button receivers a second time.
        if (isSdkFrameReady()) {
            VaLog.d(TAG, "Already initKitFrame");
            return;
        }

        VaTrace.logWithCaller(TAG, "init kit frame");
        // Stores the auth and network parameters from buildSdkIntent on the proxy and creates the
        // kit frame synchronously. initListener then gets onKitFrameSuccess, or onFail if creation
        // fails.
        setSdkPara(buildSdkIntent()).createKitFrameSync(initListener);

        // 注册广播接收
        ButtonReceiverReport.registerReceivers();
    }

    /**
     * Installs the SDK config and the UI callback listener on the base proxy at construction, so
     * they are already in place when any init method runs.
     */
    public PhoneAiProvider() {
        setAiSdkConfig(new VaSdkConfig());
        /*UI回调代理类*/
        setUiListener(new VaBaseUiListener());
    }

    @Override
    public boolean isSdkReady() {
        // Ready only when both the kit frame and the AI engine report initialized.
        // refreshRecognizePara needs both, while reInitRecognizeEngine checks only the frame.
        return isSdkFrameReady() && isAiEngineInit();
    }

    /**
     * 通话助手初始化
     */
    public void createForCallAssistant() {
        VaLog.d(TAG, "createForCallAssistant");
        // Resets the UI listener and event mappers first. It then overrides recognize_mode on the
        // default recognize intent with the cloud recognizer and adds the call-assistant extras.
        resetUiAndEvents();
        Intent intent = buildRecognizeIntent();
        intent.putExtra("vtId", "YOUR_VT_ID");
        intent.putExtra("initMode", "NotHuaweiInfo");
        intent.putExtra("recognize_mode", "hw_cloud_recognizer");
        intent.putExtra("businessType", "AiAssistant");
        // aiProvider is null before the frame exists. In that case only the TTS setup below runs.
        if (aiProvider != null) {
            aiProvider.initRecognizeEngine(intent, new KitBaseRecognizeListener(this, null, null));
        }
        // Stores the default TTS intent, then starts the TTS engine with the shared init listener.
        setTtsPara(buildTtsIntent());
        initTtsEngine(initListener);
    }

    /**
     * 为语音铃声初始化识别引擎
     */
    public void createForVoiceRingTone(String[] strings) {
        VaLog.d(TAG, "createForVoiceRingTone");
        Intent intent = buildRecognizeIntent();
        // The caller's strings go in eventForOthers. intentForSdk from buildRecognizeIntent stays
        // the single-item ["ALL"] list.
        intent.putExtra("eventForOthers", strings);
        intent.putExtra("recognize_mode", "hw_cloud_recognizer");
        if (aiProvider != null) {
            aiProvider.initRecognizeEngine(intent, new KitBaseRecognizeListener(this, null, null));
        }
    }

    /**
     * 初始化免唤醒长录音识别引擎
     */
    public void initForNoWakeUp(String intentionType) {
        VaLog.d(TAG, "initForNoWakeUp");
        if (aiProvider != null) {
            // Uses the long-recording recognizer intent, with the wake-up type added only when
            // intentionType is non-empty.
            aiProvider.initRecognizeEngine(buildLongRecordingIntent(intentionType), new KitBaseRecognizeListener(this, null, null));
        }
    }

    public final void resetUiAndEvents() {
        // Resets the UI listener before re-registering the mappers. Both init paths call this
        // before the engines are created.
        resetUiListener();
        registerEventMappers();
    }

    public final void registerEventMappers() {
        VaLog.d(TAG, "addDispatchEvent");
        // Each mapper lists the message-bus units that receive one SDK event. Control, background,
        // ASR text, card, chips, rejection and the three TTS events all go to the voice UI,
        // call-assistant and app units.
        addEventMapper(VaEvent.CONTROL, Stream.of(
                PhoneUnitName.VOICE_UI, PhoneUnitName.CALL_ASSISTANT, PhoneUnitName.XIAO_YI_APP)
                .collect(Collectors.toList()));
        addEventMapper(VaEvent.UI_BACKGROUD, Stream.of(PhoneUnitName.VOICE_UI, PhoneUnitName.CALL_ASSISTANT, PhoneUnitName.XIAO_YI_APP)
                .collect(Collectors.toList()));
        addEventMapper(VaEvent.ASR_TEXT_DISPLAY, Stream.of(PhoneUnitName.VOICE_UI, PhoneUnitName.CALL_ASSISTANT, PhoneUnitName.XIAO_YI_APP)
                .collect(Collectors.toList()));
        addEventMapper(VaEvent.CARD_DISPLAY, Stream.of(PhoneUnitName.VOICE_UI, PhoneUnitName.CALL_ASSISTANT, PhoneUnitName.XIAO_YI_APP)
                .collect(Collectors.toList()));
        addEventMapper(VaEvent.CHIPS_DISPLAY, Stream.of(PhoneUnitName.VOICE_UI, PhoneUnitName.CALL_ASSISTANT, PhoneUnitName.XIAO_YI_APP)
                .collect(Collectors.toList()));
        addEventMapper(VaEvent.REJECT_RECOGNIZE, Stream.of(PhoneUnitName.VOICE_UI, PhoneUnitName.CALL_ASSISTANT, PhoneUnitName.XIAO_YI_APP)
                .collect(Collectors.toList()));
        addEventMapper(VaEvent.ON_SPEAK_TTS_START, Stream.of(PhoneUnitName.VOICE_UI, PhoneUnitName.CALL_ASSISTANT, PhoneUnitName.XIAO_YI_APP)
                .collect(Collectors.toList()));
        addEventMapper(VaEvent.ON_SPEAK_TTS_COMPLETE, Stream.of(PhoneUnitName.VOICE_UI, PhoneUnitName.CALL_ASSISTANT, PhoneUnitName.XIAO_YI_APP)
                .collect(Collectors.toList()));
        addEventMapper(VaEvent.ON_SPEAK_TTS_ERROR, Stream.of(PhoneUnitName.VOICE_UI, PhoneUnitName.CALL_ASSISTANT, PhoneUnitName.XIAO_YI_APP)
                .collect(Collectors.toList()));
        // Flow-state events also reach the action unit but not the call assistant. Volume and
        // recognizer-init events go only to the voice UI and app units.
        addEventMapper(VaEvent.SYS_FLOW_STATE, Stream.of(VaUnitName.ACTION, PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP)
                .collect(Collectors.toList()));
        addEventMapper(VaEvent.VOICE_VOLUME_DISPLAY, Stream.of(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP).collect(Collectors.toList()));
        addEventMapper(VaEvent.ON_RECOGNIZER_INIT, Stream.of(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP).collect(Collectors.toList()));
    }

    /**
     * 同步初始化voicekit，正在初始化时忽略重复调用
     */
    public void initVoiceKitSync() {
        // Only the caller that flips the flag from false to true proceeds. Any concurrent caller
        // sees true, logs and returns without touching the engine.
        if (!engineIniting.compareAndSet(false, true)) {
            VaLog.i(TAG, "multiple init, : isAiEngineIniting {}", engineIniting);
            return;
        }
        // isSync true makes create run synchronously with the shared initListener.
        initVoiceKitWithListener(initListener, true);
    }

    /**
     * 异步初始化voicekit
     */
    public void initVoiceKit() {
        // Has no engineIniting guard. Only the isAiEngineInit check inside
        // initVoiceKitWithListener stops a repeated init.
        initVoiceKitWithListener(initListener, false);
    }

    public void initVoiceKitWithListener(VoicekitInitListener listener, boolean isSync) {
        VaLog.d(TAG, "init voicekit, isSync: {}", isSync);

        // When the engine is already initialized nothing is rebuilt. That includes the account
        // listener registration further down.
        if (isAiEngineInit()) {
            VaLog.d(TAG, "Already init voicekit");
            return;
        }

        resetUiAndEvents();

        // The chained setters store the SDK, recognition and TTS intents on the proxy. create then
        // starts the engines with the given listener, synchronously or asynchronously according to
        // isSync.
        setSdkPara(buildSdkIntent())
                .setRecognizePara(buildRecognizeIntent())
                .setTtsPara(buildTtsIntent())
                .create(listener, isSync);
        // 标记非视觉模式
        VoiceSession.setVisionMode(false);

        // 如果需要，注册账号登录状态监听
        if (isRecognizeAccountDemand()) {
            // Registered only when account demand applies. releaseAll unregisters the same
            // accountListener instance unconditionally.
            VoiceRouter.createService(HmsService.class).registerAccountListenerSimple(accountListener);
        }
    }

    public void reinitAiEngine() {
        VaLog.d(TAG, "reinitAiEngine");
        // Marks the engine as not initialized and removes any pending message with what 1 from the
        // shared async handler. It then starts initAiEngine again with the shared listener.
        setAiEngineInit(false);
        AppExecutors.getAsyncHandler().removeMessages(1);
        initAiEngine(initListener, null);
    }

    /**
     * 资源释放
     */
    public void releaseAll() {
        // Clears the init flag first, so initVoiceKitSync can run again after the release.
        engineIniting.set(false);
        VaTrace.logDebug(TAG, "releaseVoicekit sessionid: {}",
                AnonymizeUtils.anonymizeByHalf(String.valueOf(BusinessSession.getSessionId())));
        super.releaseVoicekit();

        // The unmute runs later on the task executor, while focus is abandoned and the receivers
        // are unregistered on the calling thread.
        AppExecutors.TASK_EXECUTOR.execute(VolumeUtil::setUnMute, "setUnMute");
        VolumeUtil.abandonDefaultAudioFocus();
        ButtonReceiverReport.unregisterReceivers();

        // 取消注册账号登陆状态监听
        VoiceRouter.createService(HmsService.class).unregisterAccountListener(accountListener);
    }

    /**
     * 开始录音，按参数决定是否缓存音频
     *
     * @param startAssistantParam 开始识别所需参数
     */

    public void startRecord(StartAssistantParam startAssistantParam) {
        // A null parameter object does nothing and returns.
        if (startAssistantParam == null) {
            VaLog.i(TAG, "startAssistantParam is null!");
            return;
        }
        boolean isRecognizing = isRecognizing();
        boolean isCache = startAssistantParam.isNeedAudioCache();
        // If recognition is already running and the caller wants caching, recording is not started
        // early. A non-cache request continues even while recognizing.
        if (isRecognizing && isCache) {
            VaLog.i(TAG, "startAudioRecord:Already recognizing, no need early start record");
            return;
        }
        VaTrace.logDebug(TAG, "startRecord isCache:{},isRecognizing:{},dialogId:{},interactionid:{}",
                isCache, isRecognizing, AnonymizeUtils.anonymizeByHalf(String.valueOf(BusinessDialog.getDialogId())),
                AnonymizeUtils.anonymizeByHalf(String.valueOf(BusinessDialog.getInteractionId())));
        AudioRecordService audioRecordService = VoiceRouter.createService(AudioRecordService.class);
        AudioAttribute audioAttribute = startAssistantParam.getAudioAttribute();
        // The recording session is keyed by this object's hashCode, the same key stopAudioRecord
        // uses. When idle, the session is reset, its cache mode is set and recording starts; a
        // nonzero return means failure.
        if (!audioRecordService.isRecording(hashCode())) {
            audioRecordService.reset(hashCode());
            audioRecordService.setCacheMode(isCache);
            int ret = audioRecordService.start(PropertyUtil.isSupportInterrupt(), audioAttribute);
            // A failed start cancels recognition, which also abandons audio focus. The exception
            // is when the dialog start mode equals 4.
            if (ret != 0 && VoiceDialog.getStartMode() != 4) {
                VaTrace.logDebug(TAG, "startRecord failed cancelRecognize");
                cancelRecognize();
            }
        } else {
            // An active recording can keep cache mode or leave it, but it can never enter it. For
            // example, a running non-cache recording with isCache true is set to false, while a
            // caching recording with isCache false becomes non-cache.
            if (audioRecordService.isCacheMode()) {
                audioRecordService.setCacheMode(isCache);
            } else {
                audioRecordService.setCacheMode(false);
            }
        }
    }

    public void stopAudioRecord() {
        VaTrace.logDebug(TAG, "stopAudioRecord");
        // Stops the session under the same hashCode key and with the same interrupt-support flag
        // used when it was started.
        VoiceRouter.createService(AudioRecordService.class).stop(hashCode(), PropertyUtil.isSupportInterrupt());
    }

    /**
     * 文本识别接口<br>
     * 1.取消未结束的识别<br>
     * 2.进行文本识别<br>
     *
     * @param intent 传递的识别所需参数。
     */
    @Override
    public void recognizeText(Intent intent) {
        if (intent == null) {
            return;
        }
        // Gated by recognizeEnabled unless the intent sets APP_FLAG_FORCE_ACCOUNT_LOGIN to false.
        // Requests are refused outright while an assistant call is in progress.
        if (!isRecognizeAllowed(intent)) {
            VaLog.warn(TAG, "recognizeText unable!");
            return;
        }
        if (PhoneUtil.isInAssistantCall()) {
            VaLog.warn(TAG, "recognizeText but in assistant calling, stop!");
            return;
        }

        VaTrace.logDebug(TAG, "recognizeText calledType: {}", intent.getStringExtra("calledType"));
        // Any unfinished recognition is cancelled without abandoning audio focus, so the text
        // request that follows keeps it.
        cancelRecognizeWithoutAudioFocus();

        // Fills in the front agent's id when the caller gave none. sourceType defaults to "3"
        // here, while the voice path defaults it to "1".
        if (!intent.hasExtra("agentId")) {
            intent.putExtra("agentId", BusinessSession.getFrontAgent().getId());
        }
        putClientContext(intent, "TEXT");
        if (!intent.hasExtra("sourceType")) {
            intent.putExtra("sourceType", "3");
        }
        // Ends any running full-duplex session before the text goes to the engine, and clears the
        // cached aigcRemoveTime just as the voice path does.
        FullDuplexSupporter.getInstance().finishFullDuplex();
        BaseDialogContextUtil.removeRejectionMode(intent);
        MemoryCache.remove("aigcRemoveTime");
        aiProvider.recognizeText(intent);
    }

    /**
     * Reads the intent's client_context string, with "" as the default, and sets the dataType
     * element under System/ClientContext. It then writes the resulting string back to the same
     * extra.
     */
    public final void putClientContext(Intent intent, String dataTypeText) {
        String clientContextStr = SecureIntentUtil.safeGetStringExtra(intent, "client_context", "");
        clientContextStr = VoiceContextUtil.putContextElementToJson(clientContextStr,
                "System", "ClientContext", "dataType", new JsonPrimitive(dataTypeText));
        intent.putExtra("client_context", clientContextStr);
    }

    /**
     * 语音识别交互<br>
     *
     * @param intent 传递的识别所需参数。
     */
    @Override
    public void recognizeVoice(Intent intent) {
        // A null intent stops any recording started earlier by startRecord, since no recognition
        // will follow.
        if (intent == null) {
            VaLog.i(TAG, "recognizeVoice() param is null");
            stopAudioRecord();
            return;
        }
        if (!isRecognizeAllowed(intent)) {
            VaLog.warn(TAG, "recognizeVoice() unable!");
            return;
        }
        // Defaults agentId to the front agent before the offline check, so even the offline branch
        // leaves the intent filled.
        if (!intent.hasExtra("agentId")) {
            intent.putExtra("agentId", BusinessSession.getFrontAgent().getId());
        }
        // In offline mode no recognition is sent. Instead, recording stops, an INTENTION_HANDLE
        // flow state goes to all units, the UI removal timer starts, and the no-network string is
        // shown as a finished prompt line.
        if (FeatureCustUtil.isOfflineMode()) {
            stopAudioRecord();
            VaLog.warn(TAG, "no hiai and not network, interrupt");
            UiPayload uiPayload = new UiPayload();
            uiPayload.setContent("INTENTION_HANDLE");
            VaMessage msg = new VaMessage(VaEvent.SYS_FLOW_STATE, uiPayload);
            VaMessageBus.post(VaUnitName.ALL, msg);
            VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(FloatUiEvent.START_REMOVE_TIMER));
            DisplayAsrPayload payload = new DisplayAsrPayload(true, "prompt");
            payload.setContent(AppConfig.getAppContext().getString(R.string.error_no_network));
            payload.setAsrFinish(true);
            VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(VaEvent.ASR_TEXT_DISPLAY, payload));
            return;
        }
        // 处理视觉识屏(1.悬浮球已激活 2.视觉模式开启)
        if (VoiceSession.isFloatBallActive() && VoiceSession.isVisionMode()) {
            // Posts the current time in milliseconds, as a string, to the action unit when the
            // float ball and vision mode are both on.
            VaMessageBus.post(VaUnitName.ACTION,
                    new VaMessage(PhoneEvent.VISIBLE_GENERATE_CONTEXT, String.valueOf(System.currentTimeMillis())));
        }

        // 更新媒体会话播放状态
        VoiceMediaSessionManager.getInstance().updatePlayState(AppConfig.getAppContext());

        // 请求音频焦点
        VolumeUtil.requestDefaultAudioFocus();
        // Audio focus is requested before recognition starts. cancelRecognize, stopBusiness and
        // releaseAll abandon it.
        startRecognize2(intent);
    }

    public final void startRecognize2(@NonNull Intent intent) {
        // Full duplex is chosen only when the supporter allows it, based on whether the intent's
        // recognize context shows media playing or reading.
        boolean isFullDuplex = FullDuplexSupporter.isFullDuplexSupported(
                BaseDialogContextUtil.isMediaPlayingOrReading(BaseDialogContextUtil.getRecognizeContext(intent)));
        VaTrace.logDebug(TAG, "startRecognize isFullDuplex:{}, appVersion:{}, sessionid:{}",
                isFullDuplex, AppUtil.getVassistantVersionName(),
                AnonymizeUtils.anonymizeByHalf(BusinessSession.getSessionId()));
        if (isFullDuplex) {
            // The full-duplex path checks isRecognizeAllowed again and presets the intent before
            // handing it to the full-duplex supporter.
            recognizeVoiceFullDuplex2(intent);
        } else {
            FullDuplexSupporter.getInstance().finishFullDuplex();
            // The half-duplex path ends any full-duplex session first, then sets the AUDIO data
            // type, sourceType, startupMode and accent.
            preSetRecognizeIntent2(intent);
            // self_record defaults to true. App-side recording is stopped when the SDK does not
            // record, or when it does and the intent reports a record source. It keeps running
            // only when self_record is true and no source is reported.
            boolean isHasRecordSource = SecureIntentUtil.safeGetBooleanExtraWithDefault(intent,
                    "SELF_RECORD_HAS_RECORD_SOURCE", false);
            boolean isSelfRecord = SecureIntentUtil.safeGetBooleanExtraWithDefault(intent,
                    "self_record", true);
            VaLog.d(TAG, "startRecognize() isSelfRecord:" + isSelfRecord + ", isHasRecordSource=" + isHasRecordSource);
            if (isSelfRecord) {
                if (isHasRecordSource) {
                    stopAudioRecord();
                }
            } else {
                stopAudioRecord();
            }
            // Writes self_record back explicitly, so the engine sees the resolved value even when
            // the caller left it out.
            intent.putExtra("self_record", isSelfRecord);
            intent.putExtra("loginStatus", VoiceRouter.createService(HmsService.class).isLogin());
            MemoryCache.remove("aigcRemoveTime");
            ToneUtils.fillAgentSoundData(intent);
            updateSwitch(intent);
            aiProvider.recognizeVoice(intent);
        }
        // Runs after both the full-duplex and the half-duplex branches.
        NssInfoUtils.bindServiceOrQuery();
    }

    /**
     * Allowed when the intent's APP_FLAG_FORCE_ACCOUNT_LOGIN is false, or when recognizeEnabled is
     * true. The extra defaults to true, so without it the flag decides. For example, extra false
     * with recognizeEnabled false is still allowed.
     */
    public final boolean isRecognizeAllowed(Intent intent) {
        return !SecureIntentUtil.safeGetBooleanExtraWithDefault(
                intent, "APP_FLAG_FORCE_ACCOUNT_LOGIN", true) || isRecognizeEnable();
    }

    public void recognizeVoiceFullDuplex2(Intent intent) {
        if (intent == null) {
            VaLog.i(TAG, "recognizeVoiceFullDuplex() param is null");
            return;
        }
        if (!isRecognizeAllowed(intent)) {
            VaLog.warn(TAG, "recognizeVoiceFullDuplex() unable!");
            return;
        }
        // The same presetting as the half-duplex path, applied before the supporter sends the
        // request through aiProvider.
        preSetRecognizeIntent2(intent);
        FullDuplexSupporter.getInstance().recognizeVoiceFullDuplex(intent, aiProvider);
    }

    public void recognizeVoiceCallAssistant2(Intent intent) {
        if (intent == null) {
            VaLog.i(TAG, "recognizeVoiceCallAssistant() param is null");
            return;
        }
        if (!isRecognizeAllowed(intent)) {
            VaLog.warn(TAG, "recognizeVoiceCallAssistant() unable!");
            return;
        }

        // The call assistant always records in the SDK and passes both full-duplex timeouts as
        // strings. The intent is converted by getAiCallRecognizeContextPara before being sent.
        intent.putExtra("self_record", true);
        intent.putExtra("fullDuplexInvalidIntentionsTimeOut", "90000");
        intent.putExtra("fullDuplexDirectivesFinishedTimeOut", "5000");
        aiProvider.recognizeVoiceFullDuplex(BaseDialogContextUtil.getAiCallRecognizeContextPara(intent));
    }

    @Override
    public void renewSession(String sessionId) {
        // A null or empty id is replaced with a random UUID, so a session id is always stored.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = UUID.randomUUID().toString();
        }
        VaTrace.logDebug(TAG, "renew Sessionid: {}", AnonymizeUtils.anonymizeByHalf(sessionId));
        // Stores the id and resets the interaction counter to 0 before pending reports are sent
        // and the engine renews.
        BusinessSession.setSessionId(sessionId);
        BusinessDialog.setInteractionId(0);
        ReportUtils.reportPendingAndSession();
        Intent intent = new Intent();
        intent.putExtra("sessionId", sessionId);
        // Caches "5000" under vadfonttimems on every renewal.
        MemoryCache.put("vadfonttimems", "5000");

        // Only offline-process builds add isUploadContactList as false. Otherwise the extra is
        // absent.
        if (IaUtils.isOfflineProcess()) {
            intent.putExtra("isUploadContactList", false);
        }

        aiProvider.renewSession(intent);
    }

    public void refreshRecognizePara(boolean keepSdkIntent) {
        // Requires both the frame and the engine to be ready. Otherwise it returns without
        // touching the stored parameters.
        if (!isSdkReady()) {
            VaLog.verbose(TAG, "refreshRecognizePara: sdk not ready");
            return;
        }
        Intent intent = buildRecognizeIntent();
        // Removing intentForSdk drops the default ["ALL"] domain list from the stored and sent
        // intent.
        if (!keepSdkIntent) {
            intent.removeExtra("intentForSdk");
        }
        setRecognizePara(intent);
        aiProvider.initRecognizeEngine(intent, new KitBaseRecognizeListener(this, null, null));
    }

    /**
     * 重新初始化识别引擎与播报引擎
     */
    public void reInitRecognizeEngine() {
        VaLog.verbose(TAG, "reInitRecognizeEngine");
        // Checks only the kit frame, not the engine, so it can run while the engine is not yet
        // initialized.
        if (!isSdkFrameReady()) {
            VaLog.verbose(TAG, "reInitRecognizeEngine: sdk not ready");
            return;
        }
        Intent intent = buildRecognizeIntent();
        setRecognizePara(intent);
        if (aiProvider != null) {
            aiProvider.initRecognizeEngine(intent, new KitBaseRecognizeListener(this, null, null));
            // Reinitializes both engines. The TTS listener wraps the shared initListener, so its
            // outcome reaches onAiEngineSucess or onFail.
            aiProvider.initTtsEngine(buildTtsIntent(), new TtsListener(this, initListener));
        }
    }

    /**
     * 设置识别引擎参数
     *
     * @return 识别引擎参数
     */

    public Intent buildRecognizeIntent() {
        Intent intent = new Intent();
        // Defaults to the auto recognizer. The call-assistant, ringtone and long-recording paths
        // overwrite this extra.
        intent.putExtra("recognize_mode", "hw_auto_recognizer");
        intent.putExtra("deviceId3rd", IaUtils.getUserUuid());
        intent.putExtra("isExperiencePlan", PrivacyHelper.isUserExperiencePlanEnabled());
        intent.putExtra("userCharacteristicsRecommend", PrivacyBaseUtil.isPersonalizedRecommendationOn());
        // 设置个性化广告开关
        intent.putExtra("advertisementSwitch", PrivacyBaseUtil.isPersonalizedAdOn());
        // 设置识别的业务域
        String[] eventValList = new String[] {"ALL"};
        // The recognition domain list is the single entry "ALL". refreshRecognizePara can remove
        // it.
        intent.putExtra("intentForSdk", eventValList);

        // 鉴权参数
        intent.putExtra("authAk", AuthUtils.authKeyOne);
        intent.putExtra("authSk", AuthUtils.authKeyTwo);

        // The fresh intent has no agentId, so this resolves to the front agent's id, or "1" when
        // that is empty.
        String agentId = getAgentId(intent);
        VaLog.d(TAG, "getRecognizePara,agentId:{}", agentId);
        String voiceLang = RegionVassistantConfig.getCurrentVoiceLang();
        // The language is resolved from the agent's language and the current regional voice
        // language. TTS uses VassistantConfig's language code instead.
        intent.putExtra("language", ToneUtils.resolveLanguage(ToneUtils.getAgentLanguage(agentId), voiceLang));
        // 上送手机型号
        intent.putExtra("deviceName", IaUtils.getDeviceTypeName());
        // 上送服务地
        intent.putExtra("HomeCountry.countryCode", Locale.getDefault().getCountry());
        // 上送漫游地
        intent.putExtra("RoamingCountry.countryCode", CommonCountryUtil.getCountryCode());
        // 云侧业务响应超时时间
        intent.putExtra("cloudBusinessRespTimeout", FeatureCustUtil.isXiaoyiApp ? 5000 : 4000);
        // The preceding extras add the default locale's country as home, CommonCountryUtil's code
        // as roaming, and a cloud timeout of 5000 in the app build or 4000 otherwise.
        intent.putExtra("isSupportFullScene", true);
        // The accent extra is added only in debug builds.
        setSpeechAccent(intent);
        return intent;
    }

    public final void preSetRecognizeIntent2(Intent intent) {
        if (intent == null) {
            VaLog.i(TAG, "preSetRecognizeIntent() param is null");
            return;
        }
        String dataType;
        // Always AUDIO, the voice counterpart of the TEXT type set by recognizeText.
        dataType = "AUDIO";

        putClientContext(intent, dataType);
        // sourceType "1" is only a default, and a caller's value is kept. startupMode is always
        // overwritten with the dialog's current start mode.
        if (!intent.hasExtra("sourceType")) {
            intent.putExtra("sourceType", "1");
        }
        intent.putExtra("startupMode", VoiceDialog.getStartMode());
        setSpeechAccent(intent);
    }

    public final void setSpeechAccent(Intent intent) {
        // In debug builds the accent comes from the primary shared KV. An empty value is replaced
        // by "mandarin" and written back, so later calls read the stored value.
        if (IaUtils.isDebugBuild()) {
            BasePlatformStorageInterface.Kv appPrimaryKv = AppManager.BaseStorage.APP_SHARE_KV_PRIMARY;
            String speechAccent = appPrimaryKv.getString("speechAccent");
            if (TextUtils.isEmpty(speechAccent)) {
                speechAccent = "mandarin";
                appPrimaryKv.set("speechAccent", speechAccent);
            }
            intent.putExtra("speechAccent", speechAccent);
        }
    }

    public final Intent buildLongRecordingIntent(String intentionType) {
        Intent intent = buildRecognizeIntent();
        // 识别模式指定为长语音引擎
        intent.putExtra("recognize_mode", "hw_local_long_recording_recognizer");
        if (!TextUtils.isEmpty(intentionType)) {
            // 指定唤醒类型
            intent.putExtra("wakeUpType", intentionType);
        }
        return intent;
    }

    /**
     * 取消TTS播报
     */
    @Override
    public void cancelTts() {
        // Cancels unconditionally and posts no event, unlike cancelSpeak.
        VaLog.d(TAG, "cancelTts: {}", isSpeaking());
        aiProvider.cancelSpeak();
    }

    /**
     * 取消播报
     */
    @Override
    public void cancelSpeak() {
        // Reads the speaking state once at entry. ON_TTS_CANCELED goes to the UI and app units in
        // every case, but the SDK cancel runs only if speech was active.
        boolean speaking = isSpeaking();
        VaLog.d(TAG, "cancelSpeak: {}", speaking);
        // 上报播报取消事件到ui、xiaoyi进程进行相关取消处理
        VaMessageBus.postToAll(
                Arrays.asList(new VaUnitNameInterface[]{PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP}),
                new VaMessage(VaEvent.ON_TTS_CANCELED));

        if (speaking) {
            aiProvider.cancelSpeak();
        }
    }

    /**
     * 取消语音识别
     *
     */
    @Override
    public void cancelRecognize() {
        VaLog.d(TAG, "cancelRecognize");
        // Does the same cancel as the focus-keeping variant and then abandons audio focus.
        // recognizeText uses the variant so it keeps focus.
        cancelRecognizeWithoutAudioFocus();

        VolumeUtil.abandonDefaultAudioFocus();
    }

    public final void cancelRecognizeWithoutAudioFocus() {
        VaLog.d(TAG, "cancelRecognizeWithoutAudioFocus");
        Intent intent = new Intent();
        aiProvider.cancelRecognize(intent);
        // SCO stops only when no dialog is active and SCO is connected, so an active dialog keeps
        // the headset link.
        if (!BusinessDialog.isInDialog() && VoiceRouter.createService(HeadsetScoService.class).isScoConnected()) {
            VaLog.d(TAG, "cancelRecognizeWithoutAudioFocus, need stop sco");
            VoiceRouter.createService(HeadsetScoService.class).stopBluetoothSco();
        }

        // Unmutes on the task executor after the cancel request is sent.
        AppExecutors.TASK_EXECUTOR.execute(VolumeUtil::setUnMute, "setUnMute");
    }

    @Override
    public void cancelRecognizeAndBusiness() {
        VaLog.d(TAG, "cancelRecognizeAndBusiness");
        Intent intent = new Intent();
        aiProvider.cancelRecognizeAndBusiness(intent);

        // Here the SCO stop is unconditional, regardless of dialog state or whether SCO is
        // connected.
        VoiceRouter.createService(HeadsetScoService.class).stopBluetoothSco();

        AppExecutors.TASK_EXECUTOR.execute(VolumeUtil::setUnMute, "setUnMute");
        VolumeUtil.abandonDefaultAudioFocus();
    }

    @Override
    public void stopRecognize() {
        super.stopRecognize();
        // After the base stop, asks the UI unit with TALKBACK_PLAYSOUND and false.
        VaMessageBus.ask(VaUnitName.UI, new VaMessage(PhoneEvent.TALKBACK_PLAYSOUND, false));
    }

    @Override
    public String getVersionInfo(String sideId) {
        return aiProvider.getVersionInfo(sideId);
    }

    @Override
    public void stopBusiness(Intent intent) {
        // A null intent logs an empty stop type and is still forwarded unchanged to aiProvider.
        VaTrace.logDebug(TAG, "stopBusiness stopType:{}",
                intent == null ? "" : intent.getStringExtra("ext_stop_type"));
        aiProvider.stopBusiness(intent);

        AppExecutors.TASK_EXECUTOR.execute(VolumeUtil::setUnMute, "setUnMute");
        VolumeUtil.abandonDefaultAudioFocus();
    }

    /**
     * uiManipulation编码为kitMessage，然后调用aiProvider提交到bussiness
     *
     * @param uiManipulation 要提交的action
     */
    @Override
    public void submitIntentionAction(UiManipulationInterface uiManipulation) {
        // A null manipulation is ignored. Otherwise it is converted to a kit message and
        // submitted.
        if (uiManipulation != null) {
            aiProvider.submitIntentionAction(uiManipulation.toVoiceKitMessage());
        }
    }

    /**
     * textToSpeak
     *
     * @param text       播报内容
     * @param parameters 播报参数
     */
    @Override
    public void textToSpeak(String text, Intent parameters) {
        VaLog.verbose(TAG, "textToSpeak");
        // A null parameters intent is replaced with an empty one, so the extras below can always
        // be added.
        if (parameters == null) {
            parameters = new Intent();
        }
        boolean hasTts = false;
        // Stream choice: a connected SCO link gets stream 0 (logged as voice_call), otherwise A2DP
        // gets 3 (logged as music). With neither, no streamType is set and the engine default
        // applies.
        if (VoiceRouter.createService(HeadsetScoService.class).isScoConnected()) {
            VaLog.d(TAG, "sco is connected, use voice_call");
            // 如果蓝牙SCO已连接，优先使用通话流
            parameters.putExtra("streamType", 0);
            hasTts = true;
        } else if (BluetoothUtil.isA2dpConnected()) {
            VaLog.d(TAG, "a2dp is connected, use music");
            parameters.putExtra("streamType", 3);
            hasTts = true;
        }
        if (!hasTts) {
            VaLog.verbose(TAG, "use default stream.");
        }
        // Adds the tone extras, then cancels any current speech before the new text is sent.
        ToneUtils.fillToneExtras(parameters);
        aiProvider.cancelSpeak();
        parameters.putExtra("supportNewSampleRate", true);
        // 未指定时默认压缩率64
        if (!SecureIntentUtil.safeHasExtra(parameters, "compressRate")) {
            parameters.putExtra("compressRate", 64);
        }
        aiProvider.textToSpeak(text, parameters);
    }

    /**
     * 收到语音来电时TTS播报
     *
     * @param text 播放语音内容
     */
    public void incomingCallSpeak(String text) {
        VaLog.d(TAG, "incomingCallSpeak");
        Intent parameters = new Intent();
        // Incoming-call speech always uses this clientId, stream 2 and compressRate 64. It adds no
        // tone extras and no sample-rate flag.
        parameters.putExtra("clientId", "INTENTION_EXECUTOR");
        parameters.putExtra("streamType", 2);
        aiProvider.cancelSpeak();
        parameters.putExtra("compressRate",
                64);
        aiProvider.textToSpeak(text, parameters);
    }

    /**
     * 设置tts播报参数
     *
     * @param parameters 播报参数
     */
    public void setupTts(@Nullable Intent parameters) {
        // A null argument falls back to the default TTS intent. The result is stored and the TTS
        // engine starts with the shared listener.
        Intent para = parameters == null
                ? buildTtsIntent() : parameters;
        setTtsPara(para);
        initTtsEngine(initListener);
    }

    /**
     * 构造tts初始化参数
     *
     * @return tts初始化参数
     */
    public Intent buildTtsIntent() {
        Intent intent = new Intent();
        // As in the recognize intent, the fresh intent has no agentId, so the agent resolves to
        // the front agent or "1".
        intent.putExtra("isSupportMultiInstance", true);

        String agentId = getAgentId(intent);
        VaLog.d(TAG, "getTtsInitPara agentId:{}", agentId);
        String voiceLang = VassistantConfig.getLanguageCode();
        intent.putExtra("language", ToneUtils.resolveLanguage(ToneUtils.getAgentLanguage(agentId), voiceLang));
        // 默认不要求启动播报音频焦点
        intent.putExtra("isNeedAudioFocus", false);
        // secondSpeaker takes the fallback tone color for "1".
        intent.putExtra("secondSpeaker", ToneUtils.getFallbackToneColor("1"));
        // 支持更高的音频采样率
        intent.putExtra("supportNewSampleRate", true);
        intent.putExtra("compressRate",
                64);
        // Default stream 9 for the engine. textToSpeak may still set streamType per request.
        intent.putExtra("streamType", 9);
        // The TTS callback flag is set only in the app build.
        if (FeatureCustUtil.isXiaoyiApp) {
            intent.putExtra("isEnabledTtsCallback", true);
        }
        return intent;
    }

    public static String getAgentId(Intent intent) {
        // Resolves in order: the intent's non-empty agentId, then the front agent's non-empty id,
        // then "1". For example, no extra and an empty front agent id give "1".
        String agentId = SecureIntentUtil.safeGetStringExtraOrNull(intent, "agentId");
        agentId = (TextUtils.isEmpty(agentId))
                ? ((TextUtils.isEmpty(BusinessSession.getFrontAgent().getId()))
                ? "1" : BusinessSession.getFrontAgent().getId()) : agentId;
        return agentId;
    }

    public void showRobotMsgCard(String commandMsg) {
        showCard(commandMsg, "RobotMsgCard");
    }

    public void showCard(String text, String templateName) {
        // Wraps the text in a card with the given template name and posts CARD_DISPLAY to the
        // voice UI unit only.
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName(templateName);
        UiConversationCard.TemplateData tempData = new UiConversationCard.TemplateData();
        tempData.setText(text);
        card.setTemplateData(tempData);
        DisplayCardPayload payload = new DisplayCardPayload();
        payload.setCard(card);
        VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(VaEvent.CARD_DISPLAY, payload));
    }

    @Override
    public boolean isRecognizeAccountDemand() {
        // Account demand applies only in the app build. It controls listener registration and the
        // login-based recognition gate.
        return FeatureCustUtil.isXiaoyiApp;
    }

    @Override
    public boolean isRecognizeEnable() {
        return recognizeEnabled;
    }

    @Override
    public void setRecognizeEnable(boolean isEnable, String reason) {
        VaLog.d(TAG, "setRecognizeEnable {},{}", isEnable, reason);
        // The reason is only logged, and the new value takes effect on the next isRecognizeAllowed
        // check.
        this.recognizeEnabled = isEnable;
    }

    public static Intent buildPrivacyIntent() {
        Intent para = new Intent();
        // Carries the experience-plan and privacy-agreement flags, plus a tone color resolved
        // without an agentId, so the front agent or "1" is used.
        para.putExtra("Constants.UserData.ExperiencePlan", PrivacyHelper.isUserExperiencePlanEnabled());

        // 下发用户是否同意隐私声明条款
        para.putExtra("Constants.UserData.PrivacyAgreement", PrivacyHelper.isPrivacyAgreed());
        para.putExtra("toneColor", getToneValue(para));

        ToneUtils.fillAgentSoundData(para);

        // A non-empty vtId is set directly as a recognize parameter on the SDK context, not put
        // into this intent.
        String vtId = getVtId();
        if (!TextUtils.isEmpty(vtId)) {
            VoiceKitSdkContext.getInstance().setRecognizeParam("vtId", vtId);
        }

        para.putExtra("userCharacteristicsRecommend", PrivacyBaseUtil.isPersonalizedRecommendationOn());
        para.putExtra("advertisementSwitch", PrivacyBaseUtil.isPersonalizedAdOn());
        // App-info upload is always false. The returned intent is passed to updateSwitch after
        // engine success.
        para.putExtra("Constants.UserData.UploadAppInfo", false);

        return para;
    }

    /**
     * The shared init callback for the frame, recognition and TTS engines. Both the success and
     * failure callbacks clear engineIniting, so a later initVoiceKitSync can run.
     */
    public VoicekitInitListener initListener = new VoicekitInitListener() {
        @Override
        public void onKitFrameSuccess() {
            VaLog.d(TAG, "KitFrame init Success");
        }

        @Override
        public void onAiEngineSucess() {
            getEngineIniting(PhoneAiProvider.this).set(false);
            VaLog.d(TAG, "AiEngine init Success");
            // Privacy switches, the GRS update and the recognize-state refresh run only when
            // privacy has been agreed. Otherwise only the flag is cleared.
            if (PrivacyHelper.isPrivacyAgreed()) {
                // 隐私协议同意后触发开关设置
                Intent para = buildPrivacyIntent();
                updateSwitch(para);
                VaMessageBus.postEvent(VaUnitName.BASE, PhoneEvent.UPDATE_GRS); // 更新grs信息

                // The refresh runs on an executor, off the callback thread.
                AppExecutors.execute(() -> refreshRecognizeState(), "onAiEngineSuccess");
            }
        }

        @Override
        public void onFail() {
            getEngineIniting(PhoneAiProvider.this).set(false);
            VaLog.d(TAG, "voicekit init onFail");
            // Failure also stops any recording, so early-started audio does not keep running
            // without an engine.
            stopAudioRecord();
        }

        public final void refreshRecognizeState() {
            // With account demand, recognition is enabled exactly when the login status is true.
            // Otherwise it is always re-enabled.
            boolean recognizeEnable = true;
            if (isRecognizeAccountDemand()) {
                boolean loginStatus = InternalHmsDelegateUtil.getInstance().getLoginStatus(
                        AppConfig.getAppContext());
                recognizeEnable = loginStatus;
                setRecognizeEnable(recognizeEnable, "onAiEngineSuccess loginStatus:" + loginStatus);
            } else {
                setRecognizeEnable(recognizeEnable, "onAiEngineSuccess success");
            }
        }
    };

    public static int getToneValue(Intent intent) {
        // agentId获取方式与init时保持一致
        String agentId = getAgentId(intent);
        VaLog.d(TAG, "getCurrentToneValue,agentId:{}", agentId);
        // Uses the cached IP-mode info, or a new empty one when none is cached. Its sound is
        // returned only when an IP-mode name exists; otherwise the agent's current tone color is
        // used.
        IpModeUiInfo ipModeUiInfo = MemoryCache.get("IP_MODE_INFO", new IpModeUiInfo());
        return IaUtils.hasIpModeName() ? ipModeUiInfo.getSound() : ToneUtils.getCurrentToneColor(agentId);
    }

    public final HmsAccountListener accountListener = new HmsAccountListener() {
        @Override
        public void onAccountChange(@NonNull HmsAccountBean hmsAccountBean) {
            VaLog.d(TAG, "onAccountChange");
        }

        @Override
        public void onAccountRefresh(@NonNull HmsAccountBean hmsAccountBean) {
            VaLog.d(TAG, "onAccountRefresh");
            if (isRecognizeAccountDemand()) {
                // With account demand, the control uid is set when the uid is non-empty and the
                // user is logged in, and cleared when logged out. A logged-in user with an empty
                // uid leaves it unchanged.
                if (!TextUtils.isEmpty(hmsAccountBean.getUid()) && VoiceRouter.createService(HmsService.class).isLogin()) {
                    FunctionControlUtil.setControlUid(hmsAccountBean.getUid());
                } else if (!VoiceRouter.createService(HmsService.class).isLogin()) {
                    FunctionControlUtil.setControlUid(null);
                }
            }
            // The uid hash is posted to the app unit on every refresh, whether or not account
            // demand applies.
            VaMessageBus.post(PhoneUnitName.XIAO_YI_APP,
                    new VaMessage(PhoneEvent.ON_ACCOUNT_REFRESH, hmsAccountBean.getUidHash()));
        }

        @Override
        public void onLoginChange(boolean isLogin) {
            VaLog.d(TAG, "onLoginChange:{}", isLogin);
            if (isRecognizeAccountDemand()) {
                // The gate follows the login state on every call, even when no change event is
                // posted.
                setRecognizeEnable(isLogin, "onLoginChange");
                boolean changed = false;
                // On the first callback the state is null, so it is created and counted as a
                // change. Afterwards compareAndSet(!isLogin, isLogin) succeeds only if the stored
                // value differs. For example, stored true with isLogin false posts the event,
                // while stored false with isLogin false is logged and ignored.
                if (accountLoginState == null) {
                    changed = true;
                    accountLoginState = new AtomicBoolean(isLogin);
                } else if (accountLoginState.compareAndSet(!isLogin, isLogin)) {
                    changed = true;
                }

                if (changed) {
                    VaMessageBus.post(PhoneUnitName.XIAO_YI_APP,
                            new VaMessage(PhoneEvent.ON_ACCOUNT_LOGIN_STATE_CHANGE, isLogin));
                } else {
                    VaLog.i(TAG, "state not change, before [{}] -> current [{}], ignore",
                            accountLoginState.get(), isLogin);
                }
            }
        }
    };

    public static String getVtId() {
        IpModeUiInfo ipModeUiInfo = MemoryCache.get("IP_MODE_INFO", new IpModeUiInfo());
        // Returns the cached vtId only when an IP-mode name exists. Otherwise it returns "", and
        // buildPrivacyIntent skips that case.
        return IaUtils.hasIpModeName() ? ipModeUiInfo.getVtId() : "";
    }

    public Intent buildSdkIntent() {
        Intent parameters = new Intent();
        // 鉴权参数
        parameters.putExtra("authAk", AuthUtils.authKeyOne);
        parameters.putExtra("authSk", AuthUtils.authKeyTwo);
        // Enables the network kit and disables QUIC. The PKI cert is added only when non-empty,
        // and the offline-report flag comes from ReportUtils.
        parameters.putExtra("isEnableNetworkkit", true);
        parameters.putExtra("isEnableQuic", false);
        String pkiCert = AuthUtils.getInstance().getPkiCert();
        if (!TextUtils.isEmpty(pkiCert)) {
            parameters.putExtra("authCert", pkiCert);
        }
        parameters.putExtra("isOfflineReport", ReportUtils.isOfflineReportCollection());
        return parameters;
    }

    public void textToSpeakWithStream(String result, Intent parameters, int stream) {
        if (parameters == null) {
            parameters = new Intent();
        }
        VaLog.verbose(TAG, "textToSpeakWithSpecifiedStream");
        // The caller's stream is always applied and compressRate is always overwritten with 64.
        // Unlike textToSpeak, no tone extras are added.
        parameters.putExtra("streamType", stream);
        aiProvider.cancelSpeak();
        parameters.putExtra("supportNewSampleRate", true);
        parameters.putExtra("compressRate",
                64);
        aiProvider.textToSpeak(result, parameters);
    }

    public void speakWithDialogCheck(String text, Intent parameters) {
        // Sends empty text when the soft input is showing or the dialog needs no TTS. textToSpeak
        // still runs, so current speech is cancelled and the engine gets "".
        boolean skipTts = AppManager.RECOGNIZE.isSoftInputShow() || !BusinessDialog.isNeedTts();
        textToSpeak(skipTts ? "" : text, parameters);
    }

    /**
     * Static accessors for the instance fields. The init listener uses getEngineIniting to clear
     * the flag.
     */
    public static AtomicBoolean getAccountLoginState(PhoneAiProvider phoneAiProvider) {
        return phoneAiProvider.accountLoginState;
    }

    public static AtomicBoolean getEngineIniting(PhoneAiProvider phoneAiProvider) {
        return phoneAiProvider.engineIniting;
    }

    public static void setAccountLoginState(PhoneAiProvider phoneAiProvider, AtomicBoolean atomicBoolean) {
        phoneAiProvider.accountLoginState = atomicBoolean;
    }
}
