package com.huawei.hiassistant.platform.base.internalapi;

import android.content.Context;
import android.media.AudioManager;

/**
 * Switches the audio HAL's echo cancellation for speech recognition (the "ASR_AEC" parameter,
 * as CallControlUtils and AudioRepositoryImpl set it).
 */
public class InternalAecStateUtil {
    private InternalAecStateUtil() {
    }

    /**
     * Best effort: without a context or an AudioManager nothing is sent.
     *
     * @param context context
     * @param isOn    true to switch AEC on
     */
    public static void tryUpdateAecState(Context context, boolean isOn) {
        if (context == null) {
            return;
        }
        Object service = context.getSystemService(Context.AUDIO_SERVICE);
        if (service instanceof AudioManager) {
            ((AudioManager) service).setParameters(isOn ? "ASR_AEC=ON" : "ASR_AEC=OFF");
        }
    }
}
