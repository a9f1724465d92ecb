package com.huawei.hiassistant.platform.base.northinterface.recognize;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Locale;

/**
 * Recognize Listener
 */
public class BaseRecognizeListener {
    /**
     * One tag is shared by every callback here, so log lines show which method ran but not which
     * listener instance.
     */
    private static final String TAG = "BaseRecognizeListener";

    /**
     * Recognize engine has been initialized after this function is called
     */
    public void onInit() {
        KitLog.debug(TAG, "onInit");
    }

    /**
     * Recognize model has been started after this function is called
     */
    public void startRecord() {
        KitLog.debug(TAG, "startRecord");
    }

    /**
     * Audio data received from the recognize engine
     *
     * @param audioData audioData
     */
    public void onAudioReceived(byte[] audioData) {
    }

    /**
     * Get volume value < tag kitVolume >
     *
     * @param volume volume value
     */
    public void onVolumeGet(int volume) {
    }
    /**
     * Recognize model has been stopped after this function is called
     */
    public void stopRecord() {
        KitLog.debug(TAG, "stopRecord");
    }

    /**
     * A recognize message has been returned
     *
     * @param kitMessage recognize msg
     */
    public void onResult(VoiceKitMessage kitMessage) {
        KitLog.debug(TAG, "onResult");
    }

    /**
     * A partial recognize message has been returned
     *
     * @param kitMessage recognize msg
     */
    public void onPartialResult(VoiceKitMessage kitMessage) {
        KitLog.debug(TAG, "onPartialResult");
    }

    /**
     * The speech start
     */
    public void onSpeechStart() {
        KitLog.info(TAG, "onSpeechStart");
    }

    /**
     * The speech end
     */
    public void onSpeechEnd() {
        KitLog.info(TAG, "onSpeechEnd");
    }

    /**
     * An error occurs during the recognition procedure causing the recognition to stop
     *
     * @param errorCode errorCode
     * @param errorMsg  errorMsg
     */
    public void onError(int errorCode, String errorMsg) {
        KitLog.error(TAG, String.format(Locale.ROOT, "onError::%s#%s", errorCode, errorMsg));
    }

    /**
     * connId is neither logged nor passed on, so this prints exactly what onError(int, String)
     * prints. It does not call that overload, so a subclass overriding only the two-argument form
     * misses errors reported through this one.
     */
    public void onError(String connId, int errorCode, String errorMsg) {
        KitLog.error(TAG, String.format(Locale.ROOT, "onError::%s#%s", errorCode, errorMsg));
    }

    /**
     * Recognize engine has been release after this function is called
     */
    public void onRelease() {
        KitLog.debug(TAG, "onRelease");
    }

    /**
     * the recognize is ready, the user can speak now
     */
    public void onRecordStart() {
        KitLog.debug(TAG, "onRecordStart");
    }

    /**
     * onRecordEnd pairs with onRecordStart. Both only log by default, so overriding one does not
     * affect the other.
     */
    public void onRecordEnd() {
        KitLog.debug(TAG, "onRecordEnd");
    }

    /**
     * the recognize is cancel
     */
    public void onCancel() {
        KitLog.debug(TAG, "onCancel");
    }

    /**
     * The result is passed as a separate argument after a message holding a {} placeholder, not
     * formatted into the string with String.format as onError is.
     */
    public void onUploadWakeupResult(int result) {
        KitLog.debug(TAG, "onUploadWakeupResult {}", result);
    }
}
