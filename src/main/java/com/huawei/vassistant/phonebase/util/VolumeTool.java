/*
 * Reports which music-stream volume to treat as the level from before a Bluetooth SCO link, using
 * an AudioManager looked up once at class load.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.media.AudioManager;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;

/**
 * 音量工具类，用于获取sco连接前的音乐音量</br>.
 */
public class VolumeTool {
    public static AudioManager audioManager;
    static {
        Object audio = AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // Stays null if the service lookup returns something else, and callers then get volume 0.
        audioManager = audio instanceof AudioManager ? (AudioManager) audio : null;
    }

    /**
     * 获取sco连接前的音乐音量；sco与a2dp同时连接时使用缓存的音乐音量</br>
     *
     * @return 音乐音量
     */
    public static int getMusicVolumeBeforeSco() {
        if (audioManager == null) {
            return 0;
        }
        int musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (BluetoothUtil.isA2dpConnected()&& audioManager.isBluetoothScoOn()) {
            VaLog.d("VolumeUtil", "is Sco&A2dp On");
            // With A2DP and SCO both on, the cached "music_volume" is used, falling back to the
            // live volume if nothing is cached.
            musicVolume = MemoryCache.get("music_volume", musicVolume);
        }
        VaLog.d("VolumeUtil", "getMusicVolumeBeforeSco:{}", musicVolume);
        return musicVolume;
    }

}
