/*
 * A single shared entry point that forwards sound calls to a preset manager and a response
 * manager. init runs once, only after privacy consent, and starts the response manager only when
 * the ROM feature is supported or the device is unsupported; response refresh uses the same gate.
 * A respond request tries a response sound first and falls back to the preset manager. Cancelling
 * clears the pending retry on both managers' controllers and pauses their pools.
 */
package com.huawei.vassistant.phonebase.service;

import android.media.AudioManager;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.bluetooth.HeadsetScoService;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;
import com.huawei.vassistant.phonebase.bean.common.ResponseSoundBean;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

public class SoundProxy {
    /**
     * Set once and never cleared, so the delayed load runs at most once for this instance.
     */
    public boolean delayedLoaded = false;

    /**
     * Set once and never cleared, so a second init call does nothing.
     */
    public boolean initialized = false;

    public PresetSoundManager presetManager = new PresetSoundManager();

    public ResponseSoundManager responseManager = new ResponseSoundManager();

    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, which happens on the first getInstance
         * call.
         */
        public static final SoundProxy INSTANCE = new SoundProxy();

        public static SoundProxy getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    public static SoundProxy getInstance() {
        return SoundProxy.SingletonHolder.getInstance();
    }

    public SoundProxy() {
    }

    public void loadResponseSound(ResponseSoundBean responseSound) {
        responseManager.addResponseSound(responseSound);
    }

    public void deleteResponseSound(ResponseSoundBean responseSound) {
        responseManager.deleteResponseSound(responseSound);
    }

    public void refreshResponseSounds() {
        if (PropertyUtil.isSupportRomFeature() || PropertyUtil.isUnsupportedDevice()) {
            responseManager.scheduleReload();
        }
    }

    public void updateResponseSound(ResponseSoundBean responseSound) {
        responseManager.updateResponseSound(responseSound);
    }

    public void init() {
        VaLog.d("SoundManager", "init check");
        // Consent is checked before the flag is set, so a call made before consent does not block
        // a later init.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.d("SoundManager", "privacy not passed, do not init");
            return;
        }
        if (initialized) {
            VaLog.d("SoundManager", "do not init repeated");
            return;
        }
        initialized = true;
        VaLog.d("SoundManager", "do init");
        presetManager.init();
        if (PropertyUtil.isSupportRomFeature() || PropertyUtil.isUnsupportedDevice()) {
            responseManager.init();
        }
    }

    public boolean isBluetoothScoConnected() {
        // Returns true when either A2DP is connected or the headset SCO service reports a
        // connection.
        return BluetoothUtil.isA2dpConnected()
                || VoiceRouter.createService(HeadsetScoService.class).isScoConnected();
    }

    public void handlePresetSound(int wakeUpResId) {
        presetManager.loadCustomToneWakeUpAudioAsync(wakeUpResId);
    }

    public void loadDelayedSounds() {
        if (delayedLoaded) {
            return;
        }
        presetManager.loadDelayedSounds();
        responseManager.loadDelayedSounds();
        delayedLoaded = true;
    }

    public void releasePresetSounds() {
        // Despite the method's name, this plays the continuous-dialog start sound.
        presetManager.playContinuousDialogStart();
    }

    public void refreshPresetSounds() {
        // Despite the method's name, this plays the start sound.
        presetManager.playStartSound();
    }

    public void setPresetVolume(float volume) {
        presetManager.setControllerVolume(volume);
        // The start sound plays right after the volume change, at the new volume.
        presetManager.playStartSound();
    }

    public void setPresetAutoPlay(boolean isAudioStarted) {
        // play drive sound
        presetManager.playDriveModeSoundIfNeeded(isAudioStarted);
    }

    public void playRespondNow(long t1) {
        // The response manager gets 0, so its T2 is the current time. If the switch is off or that
        // play fails, T2 is set again below with t1 added, and the preset respond sound plays
        // instead.
        if (VassistantConfig.isResponseSwitchOn() && responseManager.playRespondNow(0)) {
            VaLog.debug("SoundManager", "response sound play!");
            return;
        }
        CommonOperationReport.setT2Time(System.currentTimeMillis() + t1);
        presetManager.playRespondNow(t1);
    }

    public void playPresetSound(int type, long delay) {
        presetManager.playSoundNow(type, delay);
    }

    public void setPresetMute(boolean isMute) {
        presetManager.playTalkbackSound(isMute);
    }

    /**
     * The ringer is silent or on vibrate: the wake response sound is not played then.
     */
    public boolean isMuted() {
        AudioManager audioManager = AppConfig.getAppContext().getSystemService(AudioManager.class);
        return audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Drops a response sound still waiting for its sample to load, and pauses one already playing.
     */
    public void cancelRespond() {
        // Only the controllers returned for false are cancelled.
        presetManager.getSoundController(false).ifPresent(SoundProxy::cancelSound);
        responseManager.getSoundController(false).ifPresent(SoundProxy::cancelSound);
    }

    private static void cancelSound(BaseSoundController<?> controller) {
        // Clearing this stops the load-complete callback from replaying a sound that failed
        // earlier because it was not loaded.
        controller.lastPlayFailedSoundId = -1;
        if (controller.soundPool != null) {
            // Pauses every active stream in that controller's pool.
            controller.soundPool.autoPause();
        }
    }
}
