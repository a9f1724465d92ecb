/*
 * Stops or silences a ringing alarm from the voice flow, using one shared ClockService. Each stop
 * path first calls checkMuteCondition and returns early if it fails. Only after that does it call
 * initClockService and ask the service whether an alarm is ringing. Silencing either disables the
 * ring through the service or sets the alarm stream volume to zero and cancels vibration.
 * Confirmation text is shown as a robot card and also sent as text through the SDK.
 */
package com.huawei.vassistant.phoneaction.clock;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.clock.ClockService;
import com.huawei.vassistant.commonservice.api.product.ProductService;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.service.util.PackageNameConst;

import java.util.List;
import java.util.Optional;

/**
 * 闹钟操作单元
 *
 */
public class AlarmUnit {
    private static final String TAG = "AlarmUnit";

    private static final String ALARM_RING_STATE_QUERY = "AlarmRingStateQuery";

    private static final String ALARM_RING_CONTROL = "AlarmRingControl";

    /**
     * Created once when the class initializes and shared by every method here; releaseClockService
     * destroys it, and the next stop path calls init on the same object again.
     */
    public static ClockService clockService = VoiceRouter.createService(ClockService.class);

    /**
     * 停止使用clockService,调用destory方法
     */
    public static void releaseClockService() {
        VaLog.d(TAG, "destroyClockService");
        clockService.destroy();
    }

    /**
     * 无输入时dilog超时退出，禁用闹钟响铃
     */
    public static void disableAlarmOnNoInput() {
        VaLog.d(TAG, "disableAlarmOnNoInput");
        // 当没有无唤醒闹钟属性的时候，不响铃
        if (!checkMuteCondition()) {
            VaLog.i(TAG, "not meet mute condition!");
            return;
        }
        initClockService();
        // Only when an alarm is ringing: disable it, speak the localized no-input confirmation,
        // then put true under "cancelContiuousDialog" in MemoryCache.
        if (clockService.isAlarmRinging()) {
            clockService.disableAlarmRing();
            String okTts = VassistantConfig.getAppContext().getString(R.string.alarm_ring_disable_ok_noinput);
            speakAndNotifyAlarm(okTts);
            MemoryCache.put("cancelContiuousDialog", true);
        } else {
            VaLog.d(TAG, "not ringing alarm, no need disable alarm on noInput!");
        }
    }

    /**
     * 根据唤醒词中是否有命令词来判断是否需要停止响铃
     *
     * @param list headerPayloadList
     */
    public static void disableAlarmRingByCondition(List<HeaderPayload> list) {
        VaLog.d(TAG, "disableAlarmRingByCondition");
        // A null or empty list leaves the ring untouched.
        if (list == null || list.isEmpty()) {
            VaLog.i(TAG, "list is empty!");
            return;
        }
        // 当没有无唤醒闹钟属性的时候，不响铃
        if (!checkMuteCondition()) {
            VaLog.i(TAG, "not meet mute condition!");
            return;
        }
        initClockService();
        boolean isAlarmRingControlFound = false;
        boolean isAlarmRingStateQueryFound = false;
        for (HeaderPayload headerPayload : list) {
            // A payload with no header ends the method at once, so nothing is disabled even if
            // earlier payloads were already scanned.
            if (headerPayload.getHeader() == null) {
                return;
            }
            if (ALARM_RING_STATE_QUERY.equals(headerPayload.getHeader().getName())) {
                isAlarmRingStateQueryFound = true;
            } else if (ALARM_RING_CONTROL.equals(headerPayload.getHeader().getName())) {
                isAlarmRingControlFound = true;
            }
        }
        // A state query anywhere in the list takes priority over a control payload; for example,
        // names [AlarmRingControl, AlarmRingStateQuery] return here and the ring keeps going.
        if (isAlarmRingStateQueryFound) {
            VaLog.d(TAG, "isAlarmRingStateQueryFound");
            return;
        }
        // 当前响铃且command为空，则无命令词
        if (!isAlarmRingControlFound && clockService.isAlarmRinging()) {
            VaLog.d(TAG, "disableAlarmRing by condition");
            clockService.disableAlarmRing();
        }
    }

    /**
     * 播报tts内容，并把文本发送给闹钟app
     *
     * @param ttsContent ttsContent
     */
    public static void speakAndNotifyAlarm(String ttsContent) {
        // The text is posted as a robot message card first and only then passed on through
        // sendAlarmTextToApp.
        IaUtils.sendRobotMsgCard(ttsContent, false);
        sendAlarmTextToApp(ttsContent);
    }

    /**
     * Must run before isAlarmRinging or disableAlarmRing; each stop path calls it right after
     * checkMuteCondition passes.
     */
    public static void initClockService() {
        VaLog.d(TAG, "initClockService");
        clockService.init();
    }

    /**
     * Returns true only if three checks pass in order: the desk clock process is running, the
     * no-wakeup scene is off, and that package's metadata holds true under the key from
     * ProductService. A missing key reads as false from the Bundle, so it also blocks muting.
     */
    public static boolean checkMuteCondition() {
        //查询 deskclock 是否拉起，如果没有拉起不ring
        String deskClockPacket = PackageNameConst.deskClockPackage;
        boolean isRunning = ProcessUtil.isProcessRunning(deskClockPacket);
        if (!isRunning) {
            VaLog.d(TAG, "clock process is not exist, no need mute!");
            return false;
        }
        if (NoWakeupUtil.isNoWakeupSceneEnabled()) {
            VaLog.d(TAG, "isInNoWakeupScene, no need mute!");
            return false;
        }
        Optional<Bundle> optionalBundle = PackageUtil.getAppMetaData(deskClockPacket);
        if (!optionalBundle.isPresent()) {
            VaLog.d(TAG, "meta data is null");
            return false;
        }
        String datakey = VoiceRouter.createService(ProductService.class).getClockMuteKey();
        boolean needMute = optionalBundle.get().getBoolean(datakey);
        VaLog.d(TAG, "MUTE_ALARM_KEY:{}", needMute);
        return needMute;
    }

    /**
     * 针对闹钟响铃的静音功能
     */
    public static void muteAlarm() {
        VaLog.d(TAG, "muteAlarm");
        // 当没有无唤醒闹钟属性的时候，不响铃
        if (!checkMuteCondition()) {
            VaLog.i(TAG, "not meet mute condition!");
            return;
        }
        initClockService();
        // The volume is left unchanged when no alarm is ringing.
        if (!clockService.isAlarmRinging()) {
            VaLog.d(TAG, "not ringing alarm, no need mute!");
            return;
        }
        Context context = AppConfig.getAppContext();
        Object mObject = context.getSystemService(Context.AUDIO_SERVICE);
        //设置锁屏时闹钟响铃的静音
        if (mObject instanceof AudioManager) {
            AudioManager mAudioManager = (AudioManager) mObject;
            int currentVol = mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            // The volume is set to 0 only when it is not already 0; flags 0 means no volume UI is
            // shown. The old volume is not saved or restored here.
            if (currentVol != 0) {
                VaLog.d(TAG, "muteAlarm:currentVol is {}", currentVol);
                mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
            }
        }
        Object vibratorService = context.getSystemService(Context.VIBRATOR_SERVICE);
        //针对内部测试机型如果有震动的话，则取消震动
        if (vibratorService instanceof Vibrator) {
            Vibrator vibrator = (Vibrator) vibratorService;
            // Runs only when the service is a Vibrator. A waveform from pattern {1, 0} repeating
            // from index 0 is started and then stopped at once by cancel().
            long[] pattern = {1, 0};
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
            vibrator.cancel();
            VaLog.d(TAG, "muteAlarm:vibrator is cancel");
        }
    }

    /**
     * 发送闹钟响铃text给闹钟app,通知app关闭alert
     *
     * @param text 语音文本
     */
    public static void sendAlarmTextToApp(String text) {
        // Puts the text and the fixed client id "NORTH_INTERFACE" into extras and hands the intent
        // to AppManager.SDK.recognizeText. Nothing comes back, so delivery is not checked here.
        Intent intent = new Intent();
        intent.putExtra("clientId", "NORTH_INTERFACE");
        intent.putExtra("text", text);
        AppManager.SDK.recognizeText(intent);
    }
}
