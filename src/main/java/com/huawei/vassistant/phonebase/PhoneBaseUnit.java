/*
 * Routes bus messages to handlers by event type: the constructor fills a SwitchConsumer table, and
 * process looks up each incoming message's handler there. The handlers cover recording start and
 * stop, speech begin and end, recognizer cancel, TTS activity, the wake-up score, region refresh,
 * sound tone changes and report forwarding. Starting a recording requests audio focus, stamps a
 * reception start time and usually queues a mute on singlePool. Stop, speech end and cancel report
 * the reception time and queue an unmute on that same pool. Only cancel also abandons the audio
 * focus.
 */
package com.huawei.vassistant.phonebase;

import android.content.Intent;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.commonservice.api.bluetooth.HeadsetScoService;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.DauReportUtil;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.report.hag.HagReportUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.FullDuplexSupporter;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.sound.ResponseProcessorManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.GrsUtil;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.phonebase.util.WakeUpUploadUtil;
import com.huawei.vassistant.router.UnitTag;
import com.huawei.vassistant.service.ServiceEvent;
import com.huawei.vassistant.service.util.PackageNameConst;

@UnitTag
public class PhoneBaseUnit extends BaseVaUnit {
    private static final String TAG = "PhoneBaseUnit";
    /**
     * Handler table keyed by event type, filled once by registerHandlers from the constructor.
     */
    public SwitchConsumer<VaMessage> messageConsumer = new SwitchConsumer<>();
    public PhoneBaseUnit() {
        // registerHandlers is final, so this constructor call cannot reach a subclass override
        // before the subclass is built.
        registerHandlers();
    }

    @Override
    public VaUnitNameInterface unitName() {
        return VaUnitName.BASE;
    }

    @Override
    public void process(VaMessage message) {
        // A null message is logged and dropped instead of dispatched.
        if (message == null) {
            VaLog.error(TAG, "process message is null");
            return;
        }
        this.messageConsumer.dispatch(message.getEvent().type(), message);
    }

    public final void registerHandlers() {
        this.messageConsumer.register(VaEvent.START_RECORD.type(), this::processStartRecord);
        this.messageConsumer.register(VaEvent.STOP_RECORD.type(), this::processStopRecord);
        this.messageConsumer.register(VaEvent.SPEECH_BEGIN.type(), this::onSpeechBegin);
        this.messageConsumer.register(VaEvent.SPEECH_END.type(), this::onSpeechEnd);
        this.messageConsumer.register(VaEvent.ON_RECOGNIZER_CANCEL.type(), this::onRecognizerCancel);
        this.messageConsumer.register(VaEvent.UPLOAD_WAKEUP_RESULT.type(), this::uploadWakeupResult);
        this.messageConsumer.register(VaEvent.ON_TTS_START.type(), this::onTtsStart);
        // Both TTS progress events share one handler, which sends throttled activity reports.
        this.messageConsumer.register(VaEvent.ON_TTS_PROGRESS_CHANGED.type(), this::updateTtsProgress);
        this.messageConsumer.register(VaEvent.ON_TTS_DATA_PROGRESS.type(), this::updateTtsProgress);
        this.messageConsumer.register(PhoneEvent.UPDATE_GRS.type(), this::updateGrs);
        this.messageConsumer.register(PhoneEvent.LOAD_CUSTOM_TONE_WAKEUP_AUDIO.type(), this::loadCustomToneWakeUpAudio);
        this.messageConsumer.register(PhoneEvent.DELETE_SOUND_TONE_TYPE.type(), this::deleteSoundToneType);
        this.messageConsumer.register(PhoneEvent.CHANGE_SOUND_TONE_TYPE.type(), this::changeSoundToneType);
        this.messageConsumer.register(ServiceEvent.REPORT_ADS.type(), this::reportAds);
        this.messageConsumer.register(ServiceEvent.REPORT_EVALUATE.type(), this::reportEvaluate);
    }

    public final void loadCustomToneWakeUpAudio(VaMessage vaMessage) {
        VaLog.d(TAG, "loadCustomToneWakeUpAudio");
        // With no Intent payload, an empty Intent is read instead, so modelId falls back to the -1
        // passed here.
        Intent intent = vaMessage.findPayload(Intent.class).orElse(new Intent());
        int modelId = SecureIntentUtil.safeGetIntExtra(intent, "modelId", -1);
        SoundProxy.getInstance().handlePresetSound(modelId);
    }

    public final void updateGrs(VaMessage vaMessage) {
        GrsUtil.updateTrsRegion();
        GrsUtil.updateTrsAddress();
    }

    public final void reportEvaluate(VaMessage vaMessage) {
        Intent intent = vaMessage.findPayload(Intent.class).orElse(new Intent());
        // All four extras may come back null. The DAU and HAG reports get the same extInfo and
        // reasonInfo and differ only in the motion value.
        String motionToDau = SecureIntentUtil.safeGetStringExtraOrNull(intent, "motionToDau");
        String motionToHag = SecureIntentUtil.safeGetStringExtraOrNull(intent, "motionToHag");
        String extInfo = SecureIntentUtil.safeGetStringExtraOrNull(intent, "extInfo");
        String reasonInfo = SecureIntentUtil.safeGetStringExtraOrNull(intent, "reasonInfo");
        DauReportUtil.reportLikeOrDislikeDetail(motionToDau, extInfo, reasonInfo);
        HagReportUtil.reportLikeOrDislike(motionToHag, extInfo, reasonInfo);
    }

    public final void reportAds(VaMessage vaMessage) {
        // The adapter is created first when the SDK is not ready, before the cross-component
        // report is posted.
        if (!AppManager.SDK.isSdkReady()) {
            AppAdapter.getInstance().onCreate();
        }
        Intent intent = vaMessage.findPayload(Intent.class).orElse(new Intent());
        DauReportUtil.postCrossComponentWithInit(intent,
                SecureIntentUtil.safeGetStringExtraOrNull(intent, "receiver"),
                SecureIntentUtil.safeGetStringExtraOrNull(intent, "messageName"));
    }

    public final void changeSoundToneType(VaMessage vaMessage) {
        VaLog.d(TAG, "processChangeSoundToneType");
        // A missing Integer payload becomes -1, which is rejected as an invalid tone.
        int toneType = vaMessage.findPayload(Integer.class).orElse(-1);
        if (toneType == -1) {
            VaLog.i(TAG, "tone type is invalid!");
            return;
        }
        // The tone is added for every valid type. Only non-base tones also get their directory
        // checked and the custom tone map refreshed.
        ToneUtils.addToneColor(toneType);
        if (!ToneUtils.isBaseToneColor(toneType)) {
            // The directory is the prefix followed by the tone number, e.g. tone 7 gives
            // RESPONDSOUND_PATH_PREFIX + "7".
            String dir = VassistantConfig.RESPONDSOUND_PATH_PREFIX + toneType;
            FileUtil.isDirectoryAvailable(dir);
            // 刷新获取自定义音色映射表
            ResponseProcessorManager.getInstance().refreshTones();
        }
    }

    public final void deleteSoundToneType(VaMessage vaMessage) {
        VaLog.d(TAG, "processDeleteSoundToneType");
        // This uses the same -1 marker for a missing payload as changeSoundToneType, but returns
        // without logging.
        int toneType = vaMessage.findPayload(Integer.class).orElse(-1);
        if (toneType == -1) {
            return;
        }
        // The tone's sounds are deleted before the proxy refreshes, so the refresh sees the
        // removal.
        ResponseProcessorManager.getInstance().deleteToneSound(toneType);
        SoundProxy.getInstance().refreshResponseSounds();
    }

    public final void updateTtsProgress(VaMessage vaMessage) {
        // Progress events use the throttled report, while onTtsStart reports every time.
        ScreenUtil.reportUserActivityThrottled(vaMessage.getEvent().toString());
    }

    public final void onTtsStart(VaMessage vaMessage) {
        ScreenUtil.reportUserActivity();
    }

    public final void uploadWakeupResult(VaMessage vaMessage) {
        // A missing score is uploaded as 0.
        int score = vaMessage.findPayload(Integer.class).orElse(0);
        WakeUpUploadUtil.onUploadWakeupResult(score);
    }

    public final void onRecognizerCancel(VaMessage vaMessage) {
        // Cancel marks the reception type "1", while speech end and stop mark it "2".
        CommonOperationReport.setReceptionType("1");
        CommonOperationReport.reportReceptionTime();
        // The unmute is queued on singlePool, the same pool that processStartRecord uses for
        // setMute.
        AppExecutors.singlePool.execute(VolumeUtil::setUnMute, "setUnMute");
        // Unlike processStopRecord, cancel also gives up the default audio focus.
        VolumeUtil.abandonDefaultAudioFocus();
    }

    public final void onSpeechBegin(VaMessage vaMessage) {
        // During full duplex, reception timing and the SCO report are skipped.
        if (!FullDuplexSupporter.getInstance().isInFullDuplex()) {
            CommonOperationReport.setReceptionStartTime(System.currentTimeMillis());
            // Reports whether headset SCO is connected as "1" or "0".
            ReportUtils.reportCustom(65846, "isSco",
                    VoiceRouter.createService(HeadsetScoService.class).isScoConnected() ? "1" : "0");
        }
    }

    public final void onSpeechEnd(VaMessage vaMessage) {
        // The full-duplex check only skips the reception report. The unmute below still runs.
        if (!FullDuplexSupporter.getInstance().isInFullDuplex()) {
            CommonOperationReport.setReceptionType("2");
            CommonOperationReport.reportReceptionTime();
        }
        AppExecutors.singlePool.execute(VolumeUtil::setUnMute, "setUnMute");
    }

    public final void processStopRecord(VaMessage vaMessage) {
        // Ignored while the call assistant runs, the same as START_RECORD.
        if (VoiceSession.isCallAssistantRunning()) {
            VaLog.i(TAG, "isCallAssistantRunning ignore STOP_RECORD");
            return;
        }
        // The SDK recording stops and full duplex ends before the reception time is reported.
        AppManager.SDK.stopAudioRecord();
        FullDuplexSupporter.getInstance().finishFullDuplex();
        CommonOperationReport.setReceptionType("2");
        CommonOperationReport.reportReceptionTime();
        AppExecutors.singlePool.execute(VolumeUtil::setUnMute, "setUnMute");
    }

    public final void muteAlarmIfRunning() {
        // 闹钟静音
        if (ProcessUtil.isProcessRunning(PackageNameConst.deskClockPackage)) {
            // The mute event is posted to the ACTION unit only when the desk clock process is
            // running.
            VaMessageBus.postEvent(VaUnitName.ACTION, PhoneEvent.MUTE_ALARM);
        } else {
            VaLog.d(TAG, "no alarm, no need mute!");
        }
    }


    public final void processStartRecord(VaMessage vaMessage) {
        if (VoiceSession.isCallAssistantRunning()) {
            VaLog.i(TAG, "isCallAssistantRunning ignore START_RECORD");
            return;
        }
        // A missing Boolean payload means no SDK recording starts. Focus, timing, reports and the
        // alarm mute still run.
        Boolean isStartAudioRecord = vaMessage.findPayload(Boolean.class).orElse(false);
        VaLog.d(TAG, "processStartRecord isStartAudioRecord={}", isStartAudioRecord);
        if (isStartAudioRecord) {
            AppManager.SDK.startRecord(StartAssistantParam.create().needAudioCache(false));
        }
        VolumeUtil.requestDefaultAudioFocus();
        CommonOperationReport.setReceptionStartTime(System.currentTimeMillis());
        // The cached states are flushed on multiPool, while updateState runs directly on the
        // calling thread.
        AppExecutors.multiPool.execute(DelayReporter.getInstance()::flushCachedStates, "updateDelayReporter");
        DelayReporter.getInstance().updateState();
        ReportUtils.reportCustom(65846, "isSco",
                VoiceRouter.createService(HeadsetScoService.class).isScoConnected() ? "1" : "0");
        muteAlarmIfRunning();
        // When interruptInfo is set to true, the mute is skipped for this start. A missing key
        // reads as false, so the mute is queued.
        if (!MemoryCache.get("interruptInfo", Boolean.FALSE).booleanValue()) {
            AppExecutors.singlePool.execute(VolumeUtil::setMute, "setMute");
        }
        // The key is removed in both cases, so the flag affects only one START_RECORD.
        MemoryCache.remove("interruptInfo");
    }
}
