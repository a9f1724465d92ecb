/*
 * Routes the assistant's preset sound requests to PresetSoundController instances, which
 * createSoundController builds for each stream. Preload and lazy sound lists come from
 * SoundConstant. loadDelayedSounds and loadCustomToneWakeUpAudioAsync move their work onto
 * AppExecutors and reach every stream controller that exists, including the system one only on
 * stream-TTS devices below EMUI SDK 23. Requests obtain a controller through getSoundController.
 * If none exists yet, playSoundWhenReady and setControllerVolume wait up to 200 ms on
 * soundCondition and try once more.
 */
package com.huawei.vassistant.phonebase.service;

import android.content.Context;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.CustomToneManagerUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.List;
import java.util.Optional;

/**
 * 预置音管理器
 */
class PresetSoundManager extends BaseSoundManager<Integer> {
    private static final String TAG = "PresetSoundManager";

    public PresetSoundManager() {}

    /**
     * Static forwarders used by the lambdas in the retry paths below.
     */
    public static void playSpeakNowOn(int resId, boolean playNow, long delayMillis, BaseSoundController soundController) {
        soundController.playSpeakNowSound(resId, playNow, delayMillis);
    }

    public static void playTalkbackOn(boolean isRecordStart, BaseSoundController soundController) {
        soundController.playTalkbackSound(isRecordStart);
    }

    public static void setVolumeOn(float volume, BaseSoundController soundController) {
        soundController.setVolume(volume);
    }

    @Override
    public List<Integer> getPreLoadAudios() {
        return SoundConstant.getPreloadedAudios();
    }

    @Override
    public List<Integer> getLazyLoadAudios() {
        return SoundConstant.getDelayedAudios();
    }

    @Override
    public BaseSoundController<Integer> createSoundController(Context context, int audioStream, List<Integer> soundList) {
        return new PresetSoundController(context, audioStream, soundList);
    }

    /**
     * 延迟加载语音文件
     */
    @Override
    public void loadDelayedSounds() {
        AppExecutors.execute(this::loadDelayedSoundsNow, "loadDelayedSounds");
    }

    /**
     * Each controller that exists loads the tone's directory, and a missing controller is skipped.
     */
    public final void loadCustomSoundToAll(int customToneId) {
        if (ttsSoundController != null) {
            ttsSoundController.loadCustomSounds(customToneId);
        }
        if (voiceCallController != null) {
            voiceCallController.loadCustomSounds(customToneId);
        }
        if (musicSoundController != null) {
            musicSoundController.loadCustomSounds(customToneId);
        }
        // The system-stream controller is included only on devices that support stream TTS and run
        // an EMUI SDK below 23, the same rule loadDelayedSoundsNow applies.
        if (BaseSoundConstant.isSupportStreamTts() && RomVersionUtil.isEmuiSdkBelow23() && systemSoundController != null) {
            systemSoundController.loadCustomSounds(customToneId);
        }
    }

    /**
     * 预加载自定义音效
     */
    public void loadCustomToneWakeUpAudioAsync(int customToneId) {
        // Directory listing and pool loads run on an executor thread, not the caller's.
        AppExecutors.execute(() -> loadCustomSoundToAll(customToneId), "loadCustomToneWakeUpAudio");
    }

    /**
     * 连续对话开启时播放提示音
     */
    public void playContinuousDialogStart() {
        if (IaUtils.isScreenReaderEnabled()) {
            VaLog.d(TAG, "talkback is enable, ignore");
            return;
        }
        // Does nothing if getSoundController(false) returns no controller.
        getSoundController(false).ifPresent(BaseSoundController::playContinuousDialogStartSound);
    }

    /**
     * 播放开始音
     */
    public void playStartSound() {
        if (IaUtils.isScreenReaderEnabled()) {
            VaLog.d(TAG, "talkback is enable, ignore");
            return;
        }
        // Records the T2 timestamp for the operation report just before asking for the start
        // sound.
        CommonOperationReport.setT2Time(System.currentTimeMillis());
        playSoundNow(R.raw.start, 0);
    }

    @Override
    public boolean playRespondNow(long delayMillis) {
        // T2 is stamped with the time the sound is expected to play, which is now plus
        // delayMillis.
        CommonOperationReport.setT2Time(System.currentTimeMillis() + delayMillis);
        // Both flags are true: the controller is requested with createIfEmpty set, and it may play
        // a random custom response word instead of the wake-up resource.
        playSoundWhenReady(SoundConstant.getWakeupResId(), delayMillis, true, true);
        return true;
    }

    /**
     * 车载模式提示音
     *
     * @param playStart playStart
     */
    public void playDriveModeSoundIfNeeded(boolean playStart) {
        // With an A2DP Bluetooth device connected, the sound goes through the music controller;
        // otherwise it goes through the TTS controller.
        BaseSoundController<Integer> soundController = BluetoothUtil.isA2dpConnected()
                ? getMusicSoundController() : getTtsSoundController();
        if (soundController != null) {
            soundController.playDriveModeSound(playStart);
        }
    }

    /**
     * 立即播放指定音效文件
     *
     * @param resId 音频文件
     * @param delayMillis 语音延时播放
     */
    public void playSoundNow(int resId, long delayMillis) {
        // Both flags are false, so this is a plain resource play and never a custom response word.
        playSoundWhenReady(resId, delayMillis, false, false);
    }

    public final void playSoundWhenReady(int resId, long delayMillis, boolean createIfEmpty, boolean playNow) {
        Optional<BaseSoundController<Integer>> controllerOpt = getSoundController(createIfEmpty);
        if (controllerOpt.isPresent()) {
            // With a PresetSoundController, this call also sleeps for delayMillis before
            // returning.
            controllerOpt.get().playSpeakNowSound(resId, playNow, delayMillis);
        } else {
            // With no controller yet, waits at most 200 ms on soundCondition and tries once more.
            // If there is still none, the sound is not played.
            soundCondition.block(200);
            VaLog.log(TAG, "waiting soundManager create");
            getSoundController(createIfEmpty).ifPresent(baseSoundController -> PresetSoundManager.playSpeakNowOn(resId, playNow, delayMillis, baseSoundController));
        }
    }

    /**
     * 回读音
     *
     * @param isRecordStart true:开始监听，false:结束监听
     */
    public void playTalkbackSound(boolean isRecordStart) {
        // Talkback sounds play only while the screen reader is on, whereas the start and
        // continuous-dialog sounds are skipped in that case.
        if (!IaUtils.isScreenReaderEnabled()) { // talkback disable return
            VaLog.d(TAG, "talkback is disable");
            return;
        }
        if (IaUtils.isRapidClickByTag(200, "playTalkbackSound")) { // 200ms防抖
            VaLog.log(TAG, "playTalkbackSound return");
            return;
        }
        getSoundController(false).ifPresent(soundController -> PresetSoundManager.playTalkbackOn(isRecordStart, soundController));
    }

    /**
     * 设置控制音量大小
     *
     * @param volume 系类音量
     */
    public void setControllerVolume(float volume) {
        Optional<BaseSoundController<Integer>> controllerOpt = getSoundController(false);
        if (controllerOpt.isPresent()) {
            controllerOpt.get().setVolume(volume);
        } else {
            // Uses the same single 200 ms wait and retry as playSoundWhenReady, and the volume is
            // not applied if no controller appears.
            soundCondition.block(200);
            VaLog.log(TAG, "waiting soundManager create");
            getSoundController(false).ifPresent(baseSoundController -> PresetSoundManager.setVolumeOn(volume, baseSoundController));
        }
    }

    /**
     * 初始化音效控制器
     *
     * @param soundController 音效控制器
     * @param customToneIds 自定义响应
     * @param audioResIds 音效列表
     */
    public final void initSoundController(BaseSoundController<Integer> soundController, List<String> customToneIds,
        List<Integer> audioResIds) {
        if (soundController == null) {
            return;
        }
        // Clears the complete flag before the new loads so that a later completion belongs to this
        // batch. The listener is attached last and reports completion to updateLoadStatus.
        soundController.resetLoadComplete();
        soundController.loadSounds(audioResIds);
        soundController.loadCustomToneSounds(customToneIds);
        soundController.setSoundControllerListener(this::updateLoadStatus);
    }

    /**
     * 加载延迟音效及自定义音效文件
     */
    public final void loadDelayedSoundsNow() {
        VaLog.d(TAG, "delayed load sounds");
        // Every stream controller receives the same lazy list and valid custom tone ids.
        List<String> customToneIds = CustomToneManagerUtil.getValidModelIds();
        List<Integer> audioResIds = getLazyLoadAudios();
        initSoundController(ttsSoundController, customToneIds, audioResIds);
        initSoundController(voiceCallController, customToneIds, audioResIds);
        initSoundController(musicSoundController, customToneIds, audioResIds);
        if (BaseSoundConstant.isSupportStreamTts() && RomVersionUtil.isEmuiSdkBelow23()) {
            initSoundController(systemSoundController, customToneIds, audioResIds);
        }
    }
}
