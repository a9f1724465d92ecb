package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

/**
 * HiVoice recognizer listener.
 *
 */
public interface HiVoiceRecognizerListener {
    /**
     * Asr Initialized.
     */
    void onInit();

    /**
     * Asr recognizing start.
     */
    void onRecognizeStart();

    /**
     * Asr speech start with vad.
     *
     * @param session session
     */
    void onSpeechStart(Session session);

    /**
     * Asr partial Result.
     *
     * @param recognizeResult recognize result
     */
    void onPartialResult(CloudRecognizeResult recognizeResult);

    /**
     * Asr final Result.
     *
     * @param recognizeResult recognize result
     */
    void onResult(CloudRecognizeResult recognizeResult);

    /**
     * Asr error.
     *
     * @param errorCode   error code
     * @param errorMsg    error message
     * @param errorHeader error header
     */
    void onError(int errorCode, String errorMsg, Session errorHeader);

    /**
     * Event Callback when Asr recognizing has ended.
     */
    void onEnd();

    /**
     * The start of Asr recording.
     */
    @Deprecated
    void onRecordStart();

    /**
     * The end of Asr recording.
     */
    @Deprecated
    void onRecordEnd();

    /**
     * AT update event.
     */
    void onAtUpdate();

    /**
     * Asr speech end with vad or stop api.
     *
     * @param session session
     */
    void onSpeechEnd(Session session);

    /**
     * Asr upload result of wake up recognize.
     *
     * @param state state
     */
    void onUploadWakeupResult(int state);

    /**
     * Business fix state changed.
     *
     * @param sessionId   session id
     * @param messageName message name
     * @param code        code
     * @param msg         message
     */
    void onBusinessFixChange(Session sessionId, String messageName, Object code, String msg);

    /**
     * call back for duplex mode dm timeout
     *
     * @param state state
     * @param session the speech session
     */
    void onDmTimeout(int state, Session session);

    /**
     * update user event result in callback.
     * @param resultCode resultCode
     * @param cloudRecognizeResult cloudRecognizeResult
     */
    void onUserEventUpdateResult(int resultCode, CloudRecognizeResult cloudRecognizeResult);

    /**
     * onSwitchResult
     *
     * @param result result
     */
    void onSwitchResult(int result);
}
