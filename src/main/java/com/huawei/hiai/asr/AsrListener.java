package com.huawei.hiai.asr;

import android.os.Bundle;

/**
 * Asr Listener Interface.
 */
public interface AsrListener {
    /**
     * Asr service connected callback, it will be invoked when asr initialized
     */
    default void onServiceConnected() {
    }

    /**
     * Asr service disconnected callback, it will be invoked when destroy from asr service
     */
    default void onServiceDisconnected() {
    }

    /**
     * Called when recognition is initialized.
     *
     * @param params Callback parameters
     */
    void onInit(Bundle params);

    /**
     * Called when recognition is finished.
     */
    void onEnd();

    /**
     * Called when begin of speaking is detected.
     */
    void onBeginningOfSpeech();

    /**
     * Called when end of speaking is detected.
     */
    void onEndOfSpeech();

    /**
     * Called with the PCM stream.
     *
     * @param pcm PCM stream
     */
    void onBufferReceived(byte[] pcm);

    /**
     * Called when the RMS level changes.
     *
     * @param rmsdB RMS, root mean square, square root of the sum of squared data
     */
    void onRmsChanged(float rmsdB);

    /**
     * In response to an error.
     *
     * @param error Error code
     */
    void onError(int error);

    /**
     * In response to an error.
     *
     * @param error     Error code
     * @param errorInfo Error information
     */
    void onError(int error, Bundle errorInfo);

    /**
     * Called when the recording session begins.
     */
    void onRecordStart();

    /**
     * Called when the recording session stops.
     */
    void onRecordEnd();

    /**
     * Return RecognizerResult information.
     *
     * @param params JSON information
     */
    void onResults(Bundle params);

    /**
     * Return text segment recognition results.
     *
     * @param params The result of text segmentation
     */
    void onSubText(Bundle params);

    /**
     * The temporary result is returned by the engine.
     *
     * @param params result.
     */
    void onPartialResults(Bundle params);

    /**
     * This is an event interface that is used to obtain information about the event
     *
     * @param eventType the event type
     * @param params the event parameters
     */
    void onEvent(int eventType, Bundle params);

    /**
     * Update hotword table execution result.
     *
     * @param method  Words
     * @param errcode Return value
     */
    void onLexiconUpdated(String method, int errcode);

    /**
     * On asr authenticate callback.
     *
     * @param params authenticate result params.
     */
    default void onAuthenticate(Bundle params) {
    }

    /**
     * On asr delete callback.
     *
     * @param params delete result params.
     */
    default void onDeleteUserData(Bundle params) {
    }

    /**
     * On asr param update callback.
     *
     * @param params update params.
     */
    default void onUpdateParams(Bundle params) {
    }
}
