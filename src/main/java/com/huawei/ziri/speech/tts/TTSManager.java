package com.huawei.ziri.speech.tts;

import android.content.Context;

import com.huawei.ziri.speech.tts.ttsinterface.ITTSEngine;

/**
 * TTSManager class, using for create ITTSEngine instance
 *
 */
public class TTSManager {
    /**
     * Google TTS type
     */
    public static final int GOOGLE_TYPE = 2;

    /**
     * only now we support google tts type for ziri soft
     * 
     * @param type
     * @param context
     * @return
     */
    public static ITTSEngine createTTSEngine(int type, Context context) {
        // type is ignored. Each call builds a new engine with its own TextToSpeech instance.
        return new GoogleTTSEngine(context);
    }
}
