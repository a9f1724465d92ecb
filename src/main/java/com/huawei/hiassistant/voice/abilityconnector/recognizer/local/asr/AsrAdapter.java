package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr;

import android.content.Intent;

import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrRecognizer;

/**
 * Asr Adapter
 *
 */
public interface AsrAdapter {
    /**
     * destroy
     *
     * @param asrFlag
     * @param isCloseAsr
     */
    void destroy(int asrFlag, boolean isCloseAsr);

    /**
     * cancel
     *
     * @param asrFlag
     */
    void cancel(int asrFlag);

    /**
     * cancel by intent
     *
     * @param asrFlag
     * @param intent
     */
    void cancel(int asrFlag, Intent intent);

    AsrRecognizer getAsrRecognizer(int asrFlag);

    /**
     * Registers the caller identified by asrFlag and starts recognizer setup; the outcome reaches
     * listener through its callbacks, not through a return value.
     */
    void initHiAiAsrAbility(int asrFlag, Intent intent, AsrListener listener);

    void startListening(int asrFlag, Intent intent);

    /**
     * When listener is given, it is handed to the recognizer for this listening session.
     */
    void startListening(int asrFlag, Intent intent, AsrListener listener);
}
