/*
 * Receives events from audio processing: CaptionAudioProcessor's bridge calls onInit, onError,
 * onResult and onPartialResult, and processAudio calls onEvent. CaptionAudioProcessor itself does
 * not call onStart or onStop.
 */
package com.huawei.vassistant.caption.logic.process;

import com.huawei.vassistant.caption.logic.ability.CaptionAsrResultBean;

public interface ProcessCallbackInterface {
    void onStart(boolean result);
    void onError(ErrorType errorType, String errorMsg);
    void onResult(CaptionAsrResultBean asrObj);
    void onPartialResult(CaptionAsrResultBean asrObj);
    void onEvent(int eventCode);
    void onInit();
    void onStop();

    enum ErrorType{
        ENGINE_INIT_FAILED,
        ILLEGAL_INPUT
    }
}
