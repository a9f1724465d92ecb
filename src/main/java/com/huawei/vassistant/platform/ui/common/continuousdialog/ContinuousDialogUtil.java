/*
 * Decides whether a continuous voice dialog may continue after a turn, and restarts recognition
 * when it does. shouldCancelContinuousDialog is the main gate. It keeps full-duplex sessions
 * going, then applies the setting and state checks of isNeedContinuousDialog, and finally checks
 * that audio is free through canStartContinuousDialog. startContinuousDialog then restarts
 * recognition through AppManager.RECOGNIZE, taking a full-duplex path or a normal path. State is
 * shared with other code through MemoryCache keys such as "isNeedRemoveHalfScreen", "isFromTips",
 * "cancelContiuousDialog" and "isContinueDialog".
 */
package com.huawei.vassistant.platform.ui.common.continuousdialog;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.commonservice.api.call.TelephoneService;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.FullDuplexSupporter;
import com.huawei.vassistant.phonebase.sdkframe.RecognizeProxy;
import com.huawei.vassistant.phonebase.service.BaseSoundConstant;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.HiVoiceAudioManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.NssInfoUtils;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VaSettingUtil;

/**
 * the util class of ContinuousDialog
 *
 */
public class ContinuousDialogUtil {

    private static final String TAG = "ContinuousDialogUtil";

    /**
     * Wait limit passed to IaUtils.waitForCondition when isContinuousDialogEnabled() is true;
     * RETRY_TOTAL_TIME_MIN is used otherwise.
     */
    private static final int RETRY_TOTAL_TIME_MAX = 10;

    private static final int RETRY_TOTAL_TIME_MIN = 3;

    /**
     * Returns true only if no music is playing, no recording is active, the phone is idle and VoIP
     * is not recording; if the AUDIO_SERVICE cast yields no AudioManager, the result is false.
     */
    public static boolean canStartContinuousDialog() {
        return ClassUtil.castNonNullToOptional(AppConfig.getAppContext()
                .getSystemService(Context.AUDIO_SERVICE), AudioManager.class).map(audioManager -> {
            boolean isMusicActive = audioManager.isMusicActive();
            if (isMusicActive && !BaseSoundConstant.isSupportStreamTts()) { // 如果支持流录音，可以不判断桌面多媒体音乐是否播完，可以随时进行打断
                // The wait only happens when music is active and stream TTS is unsupported; the
                // music state is read again afterwards, so music still playing after the wait
                // blocks the start.
                int retryTotalTime = isContinuousDialogEnabled() ? RETRY_TOTAL_TIME_MAX : RETRY_TOTAL_TIME_MIN;
                IaUtils.waitForCondition(() -> !audioManager.isMusicActive(),
                    100L, retryTotalTime); //等待声音播完后再去判断
                isMusicActive = audioManager.isMusicActive();
            }
            boolean isPhoneIdle =
                VoiceRouter.createService(TelephoneService.class).isPhoneIdle();
            boolean isRecordingInVoip = HiVoiceAudioManager.getInstance().isVoipRecording();
            boolean isRecordActive = VolumeUtil.isRecordActive();
            VaLog.d(TAG, "canStartContinuousDialog isMusicActive: {}, isRecordActive: {}, isPhoneIdle: {}, "
                    + "isRecordingInVoip: {}",
                isMusicActive, isRecordActive, isPhoneIdle, isRecordingInVoip);
            return !isMusicActive && !isRecordActive && isPhoneIdle && !isRecordingInVoip;
        }).orElse(false);
    }

    /**
     * True only when SysPropUtil reports a low-RAM device that is also MediaTek or Qualcomm; here
     * it only picks the wait limit, 10 or 3.
     */
    public static boolean isContinuousDialogEnabled() {
        return SysPropUtil.isLowRamDevice() && (SysPropUtil.isMediaTek() || SysPropUtil.isQualcomm());
    }

    /**
     * 是否需要取消连续对话
     *
     */
    public static boolean shouldCancelContinuousDialog() {
        // Full duplex takes priority: the dialog is kept without reading the settings or audio
        // state.
        if (FullDuplexSupporter.getInstance().isContinueFullDuplex()) {
            VaLog.debug(TAG, "FullDuplex not cancel ContinueDialog.");
            return false;
        }
        if (!isNeedContinuousDialog()) {
            VaLog.d(TAG, "isCancelContinuousDialog: true");
            return true;
        }
        // Audio focus is released and the thread sleeps 400 ms, so the audio check runs only after
        // focus is given up; this blocks the calling thread.
        VolumeUtil.abandonDefaultAudioFocus();
        SystemClock.sleep(400);

        // The "cancelContiuousDialog" cache flag (spelled as stored) forces cancellation even when
        // audio is free; the audio check runs first either way.
        boolean isStartFailed = !canStartContinuousDialog() ||
            MemoryCache.get("cancelContiuousDialog", false);

        if (!isStartFailed) {
            return false;
        }
        // On cancellation, an in-call assistant registration is closed before returning true.
        if (DmVaUtils.isRegisterVassistantInCalling()) {
            DmVaUtils.closeVassistantInCalling();
        }
        VaLog.d(TAG, "isCancelContinuousDialog: true");
        return true;
    }

    /**
     * Each check returns false on the first failing condition; the network is only required when
     * PropertyUtil.isOnDeviceType() is false.
     */
    public static boolean isNeedContinuousDialog() {
        if (MemoryCache.get("isNeedRemoveHalfScreen", false)) { // 如果要移除半屏界面，则不启动连续对话
            VaLog.d(TAG, "isNeedRemoveHalfScreen not ContinuousDialog.");
            return false;
        }
        if (!VaSettingUtil.isContinueSwitchOn()) {
            VaLog.d(TAG, "The switch state is off.");
            return false;
        }
        if (IaUtils.isDriveModeOn()) {
            VaLog.d(TAG, "is on drive mode.");
            return false;
        }
        if (!PropertyUtil.isOnDeviceType() && !NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            VaLog.d(TAG, "network is not available.");
            return false;
        }
        if (MemoryCache.get("isFromTips", false)) {
            VaLog.d(TAG, "is from system tips.");
            return false;
        }
        // Side effect: the recording trigger is reset to 0 only when every check passes, so adding
        // checks after this line would reset it even for rejected dialogs.
        NssInfoUtils.setRecordingTrigger(0);
        VaLog.debug(TAG, "need continuous dialog.");
        return true;
    }

    /**
     * 启动连续对话
     *
     */
    public static void startContinuousDialog(Intent recogIntent) {
        RecognizeProxy recgnizeProxy = AppManager.RECOGNIZE;
        // While the soft input is showing, nothing is started and "isContinueDialog" is not set.
        if (recgnizeProxy.isSoftInputShow()) {
            VaLog.d(TAG, "continueDialog but isSoftInputShow");
            return;
        }
        // The flag is set before the branch, so both the full-duplex and normal paths see it.
        MemoryCache.put("isContinueDialog", true);
        ReportUtils.reportCustom(65846, "click_assisitve", "5");
        boolean isFullDuplex = FullDuplexSupporter.getInstance().isInFullDuplex();
        VaTrace.logDebug(TAG, "continueDialog isFullDuplex:{}", isFullDuplex);
        // Full-duplex path: it may post REJECT_FULL_DUPLEX from the "fullduplex_rejection" extra,
        // and it starts recognition with startRecord(true). The normal path releases preset sounds
        // first and does not set startRecord.
        if (isFullDuplex) {
            boolean isReject = SecureIntentUtil.safeGetBooleanExtraWithDefault(recogIntent, "fullduplex_rejection",
                    false);
            VaLog.debug(TAG, "isReject={}", isReject);
            if (isReject) {
                VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(FloatUiEvent.REJECT_FULL_DUPLEX));
            }
            // recogIntent may be null; then no sourceType "2" is added, but null is still passed
            // to recognizeParam.
            if (recogIntent != null) {
                recogIntent.putExtra("sourceType", "2");
            }
            StartAssistantParam param = StartAssistantParam.create().recognizeParam(recogIntent);
            param.startRecord(true);
            recgnizeProxy.startVoiceRecognize(param);
        } else {
            // 尝试释放预置音
            SoundProxy.getInstance().releasePresetSounds();
            if (recogIntent != null) {
                recogIntent.putExtra("sourceType", "2");
            }
            recgnizeProxy.startVoiceRecognize(StartAssistantParam.create().recognizeParam(recogIntent));
        }
    }

}
