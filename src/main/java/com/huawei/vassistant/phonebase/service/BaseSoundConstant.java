/*
 * Chooses the audio stream used for TTS sounds and holds a process-wide flag that sound loading
 * has finished. STREAM_TTS is resolved once at class initialization. It reads a hidden
 * AudioManager field only when the volume_tts system setting exists, and otherwise uses
 * STREAM_SYSTEM. Class initialization reads the app context, so it must be available by then.
 */
package com.huawei.vassistant.phonebase.service;

import android.content.ContentResolver;
import android.media.AudioManager;
import android.provider.Settings;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.Field;

public class BaseSoundConstant {
    private static final String KEY_STREAM_TTS = "volume_tts";
    private static final int NONE_VALUE = -1;
    /**
     * Computed once when the class initializes. A later change to the volume_tts setting does not
     * change it.
     */
    public static final int STREAM_TTS = BaseSoundConstant.getStreamTts();
    private static final String TAG = "SoundConstant";
    /**
     * Set to true by completeLoad once every sound controller reports that it has finished
     * loading.
     */
    protected static boolean isLoadCompleted;

    static {
        isLoadCompleted = false;
    }

    public static void completeLoad() {
        isLoadCompleted = true;
    }

    private static int getStreamTts() {
        int stream;
        // STREAM_SYSTEM is also the fallback when the field cannot be read.
        if (!BaseSoundConstant.isSupportStreamTts()) {
            return AudioManager.STREAM_SYSTEM;
        }
        try {
            // STREAM_TTS is not part of the public AudioManager API
            Field field = AudioManager.class.getDeclaredField("STREAM_TTS");
            // The field is static, so it is read with a null receiver and unboxed from Integer.
            stream = (Integer)field.get(null);
        }
        catch (IllegalAccessException | NoSuchFieldException reflectiveOperationException) {
            VaLog.i("SoundConstant", "get STREAM_TTS fail, use system default");
            stream = AudioManager.STREAM_SYSTEM;
        }
        return stream;
    }

    public static boolean isSupportStreamTts() {
        ContentResolver contentResolver = AppConfig.getAppContext().getContentResolver();
        // -1 is returned only when the key is absent. Any stored volume, including 0, counts as
        // support for the TTS stream.
        int ttsVolume = Settings.System.getInt(contentResolver, "volume_tts", -1);
        return -1 != ttsVolume;
    }
}
