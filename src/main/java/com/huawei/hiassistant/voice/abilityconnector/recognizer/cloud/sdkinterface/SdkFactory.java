package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody2;

import java.util.Optional;

/**
 * SdkFactory
 *
 */
public interface SdkFactory {
    /**
     * setNeedOpus
     *
     * @param needOpus needOpus
     */
    void setNeedOpus(boolean needOpus);

    /**
     * writeAudio
     *
     * @param audioData audioData
     */
    void writeAudio(byte[] audioData);

    /**
     * encodeOpus
     *
     * @param data data
     * @return byte array
     */
    byte[] encodeOpus(byte[] data);

    /**
     * stopAudioInput
     */
    void stopAudioInput();

    /**
     * clearLibraryEngine
     */
    void clearLibraryEngine();

    /**
     * setOemLong
     *
     * @param isOemLong isOemLong
     */
    void setOemLong(boolean isOemLong);

    /**
     * startVoiceRecognize
     */
    void startVoiceRecognize();

    /**
     * clean
     */
    void clean();

    /**
     * encryptStreamRequestBody
     *
     * @return Optional
     */
    Optional<StreamRequestBody2> encryptStreamRequestBody();

    /**
     * getAudioInput
     *
     * @return AudioInput
     */
    AudioInput getAudioInput();

    /**
     * clearBackupAudioData
     */
    void clearBackupAudioData();
}
