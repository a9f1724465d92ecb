package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody2;

import java.util.Optional;

/**
 * AudioInput
 *
 */
public interface AudioInput {
    /**
     * AudioInputListener
     *
     */
    interface AudioInputListener {
        /**
         * onStartRecord
         *
         * @param body body
         */
        void onStartRecord(StreamRequestBody2 body);

        /**
         * onStopRecord
         */
        void onStopRecord();
    }

    /**
     * registerAudioInputListener
     *
     * @param listener listener
     */
    void registerAudioInputListener(AudioInputListener listener);

    /**
     * startRecord
     */
    void startRecord();

    /**
     * stopRecord
     */
    void stopRecord();

    /**
     * stopWriteTo
     */
    void stopWriteTo();

    /**
     * writeAudioBuffer
     *
     * @param audio audio
     */
    void writeAudioBuffer(byte[] audio);

    /**
     * clearBackupAudioData
     */
    void clearBackupAudioData();

    /**
     * isInputWorking
     *
     * @return is input working
     */
    boolean isInputWorking();

    /**
     * encryptStreamRequestBody
     *
     * @return Optional
     */
    Optional<StreamRequestBody2> encryptStreamRequestBody();
}
