package com.huawei.vassistant.porting.service.engine;

import com.huawei.vassistant.porting.service.listener.OnVoiceTranslationListener;

/**
 * Every method returns void, so translation output reaches the caller only through the listener
 * passed to setOnTranslateListener.
 */
public interface IVoiceTranslationEngine {
    /**
     * Start translation.
     *
     * @param fromLanguage Source language code.
     * @param toLanguage Target language code.
     * @param isLegacyVoiceTranslation Is legacy voice translation.
     */
    void startTranslation(String fromLanguage, String toLanguage, boolean isLegacyVoiceTranslation);

    /**
     * Write audio data.
     *
     * @param audioData Audio data to be written.
     */
    void writeAudio(byte[] audioData);

    /**
     * Stop translation.
     */
    void stopTranslation();

    /**
     * Cancel translation.
     */
    void cancelTranslation();

    /**
     * Set the listener to listening for data.
     * @param listener Listener.
     */
    void setOnTranslateListener(OnVoiceTranslationListener listener);

    /**
     * Destroy the engine.
     */
    void destroy();
}
