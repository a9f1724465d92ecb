/*
 * Reads and sets stream volumes, mutes and unmutes music, requests and gives up audio focus, and
 * reports whether recording is under way. Most methods share one AudioManager fetched once in the
 * static initializer, so AppConfig's context must be set before the class is first used, and they
 * treat a null manager as a no-op or return 0 or false. The accessibility volume methods and
 * isAudioBusy look the service up again on every call instead. The muted flag tracks only mutes
 * made through setMute, so setUnMute undoes only those.
 */
package com.huawei.vassistant.base.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;

import com.huawei.android.media.AudioManagerEx;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 音量及音频焦点工具类
 */

public class VolumeUtil {
    private static final String TAG = "VolumeUtil";
    /**
     * True only from a setMute call until a setUnMute call that reaches the AudioManager;
     * AtomicBoolean lets threads share it.
     */
    public static AtomicBoolean muted = new AtomicBoolean();
    public static AudioManager audioManager;
    /**
     * The default listener only logs; requestDefaultAudioFocus and abandonDefaultAudioFocus hand
     * the same instance to AudioFocusUtil, since Android matches an abandon to its request by
     * listener.
     */
    public static AudioManager.OnAudioFocusChangeListener audioFocusListener =
            focus -> VolumeUtil.onAudioFocusChange(focus);

    static {
        Object systemService = AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // Left null when the service is missing or of another type, which the later null checks
        // cover.
        audioManager = systemService instanceof AudioManager ? (AudioManager) systemService : null;
    }

    /**
     * onAudioFocusChange
     *
     * @param focusChange focusChange
     */
    public static void onAudioFocusChange(int focusChange) {
        // Only logs the change, so losing or regaining focus touches no volume or state.
        VaLog.debug(TAG, "onAudioFocusChange: {}", focusChange);
    }

    /**
     * getAccessibilityVolume
     */
    public static int getAccessibilityVolume() {
        // Looked up on each call instead of using the shared field.
        AudioManager audioManager = AppConfig.getAppContext().getSystemService(AudioManager.class);
        if (audioManager == null) {
            VaLog.error(TAG, "AudioManager is NULL");
            // 11 is returned as a fixed fallback when no AudioManager is available.
            return 11;
        } else {
            return audioManager.getStreamVolume(9);
        }
    }

    /**
     * setAccessibilityVolume
     *
     * @param volume volume
     */
    public static void setAccessibilityVolume(int volume) {
        VaLog.info(TAG, "volume: {}", volume);
        AudioManager audioManager = AppConfig.getAppContext().getSystemService(AudioManager.class);
        if (audioManager == null) {
            VaLog.error(TAG, "AudioManager is NULL");
        } else {
            // Flags 0 sets the volume without showing the volume UI or playing a sound.
            audioManager.setStreamVolume(9, volume, 0);
        }
    }

    /**
     * getMusicVolumePercent
     *
     * @return int
     */
    public static int getMusicVolumePercent() {
        int maxVolume = getMaxMusicVolume2();
        // Integer division truncates, so volume 7 of a maximum of 15 gives 700 / 15 = 46 percent;
        // a maximum of 0 returns 0 instead of dividing by zero.
        if (audioManager != null && maxVolume != 0) {
            return getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / maxVolume;
        } else {
            return 0;
        }
    }

    /**
     * getMaxMusicVolume
     *
     * @return int
     */
    public static int getMaxMusicVolume2() {
        VaLog.debug(TAG, "getMaxMusicVolume()...");
        if (audioManager != null) {
            return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } else {
            return 0;
        }
    }

    /**
     * getStreamVolume
     *
     * @param value value
     */
    public static int getStreamVolume(int value) {
        VaLog.debug(TAG, "getStreamVolume streamType: {}", value);
        return audioManager == null ? 0 : audioManager.getStreamVolume(value);
    }

    /**
     * getStreamMaxVolume
     *
     * @param value value
     */
    public static int getStreamMaxVolume(int value) {
        VaLog.debug(TAG, "getStreamMaxVolume streamType: {}", value);
        return audioManager == null ? 0 : audioManager.getStreamMaxVolume(value);
    }

    public static void setCurrentMusicVolume(int value) {
        VaLog.debug(TAG, "setCurrentMusicVolume: {}", value);
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        }
    }

    public static void setVolume(int value) {
        if (audioManager == null) {
            return;
        }
        VaLog.info(TAG, "setVolume volumePercent = {}", value);
        // Converts percent to volume steps, for example with a maximum of 15 and value 50: 15 * 50
        // = 750, divided by 100 gives 7.5, and rounding gives 8; values outside 0 to 100 are not
        // clamped here but in adjustVolume.
        float curVolume = getMaxMusicVolume2() * value;
        curVolume = curVolume / 100.0F;
        int volume = (int) Math.round((double) curVolume);
        setCurrentMusicVolume(volume);
    }

    /**
     * setUnMute
     */
    public static void setUnMute() {
        VaLog.info(TAG, "setUnMute: {}", muted.get());

        // Unmutes only when setMute set the flag; with a null audioManager the flag stays true.
        if (muted.get()) {
            if (audioManager != null) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                muted.set(false);
            }
        }
    }

    /**
     * setMute
     */
    public static void setMute() {
        VaLog.info(TAG, "setMute: {}", muted.get());

        // A repeated call returns early, so ADJUST_MUTE is not sent twice.
        if (muted.get()) {
            VaLog.info(TAG, "isConnectedHeadSet:true, isInDriveMode:true, isMute:true");
            return;
        }

        if (audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
        }

        // The flag is set even when audioManager is null, and setUnMute then leaves it true.
        muted.set(true);
    }

    /**
     * requestAudioFocus
     */
    public static void requestAudioFocus(final AudioManager.OnAudioFocusChangeListener mListener) {
        AudioFocusUtil.requestAudioFocus(audioManager, mListener);
    }

    /**
     * requestDefaultAudioFocus
     */
    public static void requestDefaultAudioFocus() {
        VaLog.debug(TAG, "requestAudioFocus()");
        AudioFocusUtil.requestAudioFocus(audioManager, audioFocusListener);
    }

    /**
     * abandonDefaultAudioFocus
     */
    public static void abandonDefaultAudioFocus() {
        VaLog.debug(TAG, "abandonAudioFocus()");
        AudioFocusUtil.abandonAudioFocus2(audioManager, audioFocusListener);
    }

    /**
     * abandonAudioFocus
     */
    public static void abandonAudioFocus(final AudioManager.OnAudioFocusChangeListener mListener) {
        VaLog.debug(TAG, "abandonAudioFocus()");
        AudioFocusUtil.abandonAudioFocus2(audioManager, mListener);
    }

    /**
     * adjustVolume
     *
     * @param volumePercent volumePercent
     */
    public static void adjustVolume(int volumePercent) {
        VaLog.info(TAG, "adjustVolume to: {}", volumePercent);
        if (volumePercent > 100 || volumePercent < 0) {
            // Clamps the input, so 130 becomes 100 and -5 becomes 0.
            volumePercent = volumePercent > 100 ? 100 : 0;
        } else {
            VaLog.info(TAG, "volume is right ");
        }
        setVolume(volumePercent);
    }

    /**
     * 判断当前是否有音频服务在进行
     *
     * @return 如果检测到语音录音，或者麦克风冲突，则返回true，表示繁忙
     */
    public static boolean isAudioBusy() {
        boolean isMicConflict = false;
        // Active recording configurations are checked only on Android S and later; on older
        // versions isRecordActive alone decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Object systemService = AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            isMicConflict = systemService instanceof AudioManager
                    && !((AudioManager) systemService).getActiveRecordingConfigurations().isEmpty();
            VaLog.debug(TAG, "isMicConflict: {}", isMicConflict);
        }
        return isRecordActive() || isMicConflict;
    }

    /**
     * isRecordActive
     *
     * @return boolean
     */
    public static boolean isRecordActive() {
        String supportDualChannel = "false";
        if (audioManager != null) {
            supportDualChannel = audioManager.getParameters("concurrent_capture");
        }
        // 1999为唤醒录音源
        boolean isWakeUpRecording = AudioManagerEx.isSourceActive(1999);
        VaLog.debug(TAG, "isRecordActive supportDualChannel: {}, isWakeUpRecording: {}",
                supportDualChannel, isWakeUpRecording);
        // While the wake-up source is recording, or the device reports concurrent capture as
        // "true", the method returns false and skips the source checks below.
        if (isWakeUpRecording || "true".equals(supportDualChannel)) {
            return false;
        }
        // Otherwise reports busy when any of these five capture sources is active.
        return AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.MIC)
                || AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_CALL)
                || AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.CAMCORDER)
                || AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_RECOGNITION)
                || AudioManagerEx.isSourceActive(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
    }

    /**
     * isMusicActive
     *
     * @return boolean
     */
    public static boolean isMusicActive() {
        // Returns false when there is no AudioManager.
        return audioManager != null && audioManager.isMusicActive();
    }
}
