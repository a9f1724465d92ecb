package com.huawei.hiassistant.platform.base.northinterface.asr;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Locale;

/**
 * Asr Listener
 */
public class BaseAsrListener {
    private static final String TAG = "BaseAsrListener";

    /**
     * Asr has been initialized after this function is called
     */
    public void onInit() {
        KitLog.debug(TAG, "onInit");
    }

    /**
     * Asr has been started after this function is called
     *
     */
    public void startRecord() {
        KitLog.debug(TAG, "startRecord");
    }

    /**
     * Asr has been stopped after this function is called
     *
     */
    public void stopRecord() {
        KitLog.debug(TAG, "stopRecord");
    }

    /**
     * The uuid overloads do not delegate to startRecord() or stopRecord(). A subclass that
     * overrides only the no-argument forms is not notified when these are called, and both forms
     * log the same text.
     */
    public void startRecord(String uuid) {
        KitLog.debug(TAG, "startRecord");
    }

    public void stopRecord(String uuid) {
        KitLog.debug(TAG, "stopRecord");
    }

    /**
     * An error occurs during the asr procedure causing the asr to stop
     *
     * @param errorCode errorCode
     *
     * @param errorMsg  errorMsg
     */
    public void onError(int errorCode, String errorMsg) {
        // Locale.ROOT keeps the line independent of the device locale. %s prints errorCode as
        // plain Integer.toString digits.
        KitLog.error(TAG, String.format(Locale.ROOT, "onError::%s#%s", errorCode, errorMsg));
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
}
