/*
 * Handles the music stream for the assistant: audio focus requests and releases, mute and unmute,
 * and the music volume saved before a Bluetooth SCO link. One AudioManager, obtained at class
 * initialisation, serves every method. The shared muted flag pairs setMute with setUnmute. The
 * volume saved to MemoryCache is read back only while A2DP is connected and SCO is on.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.media.AudioManager;

import com.huawei.vassistant.base.storage.MemoryCache;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * music volume
 *
 */
public class VolumeUtil {
    private static final String TAG = "VolumeUtil";

    /**
     * Initialised from the configured context when the class loads, so that context must be
     * available before any member here is first used.
     */
    public static AudioManager audioManager =
            (AudioManager) VassistantConfig.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);

    public static AtomicBoolean muted = new AtomicBoolean();

    /**
     * Pass the same listener to abandonAudioFocus2 to release this request.
     */
    public static void requestAudioFocus2(AudioManager.OnAudioFocusChangeListener listener) {
        AudioFocusUtil.requestFocus(audioManager, listener);
    }

    /**
     * Only logs focus changes; the default request and abandon methods share it so the abandon
     * matches the request.
     */
    public static AudioManager.OnAudioFocusChangeListener audioFocusListener = (int focusChange) ->
        VaLog.debug("VolumeUtil", "onAudioFocusChange:{}", focusChange);

    public static void requestDefaultAudioFocus() {
        VaLog.debug(TAG, "requestAudioFocus()");
        AudioFocusUtil.requestFocus(audioManager, audioFocusListener);
    }

    public static void saveMusicVolumeBeforeSco2() {
        VaLog.debug(TAG, "saveMusicVolumeBeforeSco()...");
        if (BluetoothUtil.isA2dpConnected()) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            VaLog.info(TAG, "saveMusicVolumeBeforeSco:" + currentVolume);
            MemoryCache.put("music_volume", Integer.valueOf(currentVolume));
        } else {
            // Drops any earlier saved volume, so a later read falls back to the current stream
            // volume.
            MemoryCache.remove("music_volume");
        }
    }

    /**
     * 降低Music音量
     */
    public static void setMute() {
        VaLog.info(TAG, "setMute: " + muted.get());
        // Muting is skipped with a headset connected, in drive mode, or when this class has
        // already muted the stream.
        if (!IaUtils.isHeadsetConnected() && !IaUtils.isDriveModeOn() && !muted.get()) {
            audioManager.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            muted.set(true);
            return;
        }
        VaLog.info(TAG, "isConnectedHeadSet:true, isInDriveMode:true, isMute:true");
    }

    /**
     * 获取调节前的音量
     */
    public static int getMusicVolumeBeforeSco() {
        int preVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (BluetoothUtil.isA2dpConnected() && audioManager.isBluetoothScoOn()) {
            VaLog.info(TAG, "is Sco&A2dp On");
            // With no saved entry, the current volume passed as the default is returned.
            preVolume = MemoryCache.getCached("music_volume", Integer.valueOf(preVolume)).intValue();
        }
        VaLog.info(TAG, "getMusicVolumeBeforeSco:" + preVolume);
        return preVolume;
    }

    /**
     * 恢复Music音量
     */
    public static void setUnmute() {
        VaLog.info(TAG, "setUnMute: " + muted.get());
        // Unmutes only if setMute set the flag, so a mute made elsewhere is left alone.
        if (muted.get()) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_UNMUTE, 0);
            muted.set(false);
        }
    }

    // 放弃焦点
    public static void abandonAudioFocus2(AudioManager.OnAudioFocusChangeListener listener) {
        VaLog.debug(TAG, "abandonAudioFocus()");
        AudioFocusUtil.abandonFocus(audioManager, listener);
    }

    public static void abandonDefaultAudioFocus() {
        VaLog.debug(TAG, "abandonAudioFocus()");
        AudioFocusUtil.abandonFocus(audioManager, audioFocusListener);
    }
}
