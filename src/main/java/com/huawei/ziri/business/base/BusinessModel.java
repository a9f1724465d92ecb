/*
 * Declares the contract a controller uses to drive one business module through a voice session:
 * lifecycle calls, delivery of recognizer results and UI events, a TTS-completion notice, and
 * queries on suspension, session type, sound and multi-business handling.
 */
package com.huawei.ziri.business.base;

import com.huawei.ziri.params.ParamsFromUi;
import com.huawei.ziri.speech.VARecognizerResult;

/**
 * BusinessModel is business experience common logic. support module will implement in different class
 */
public interface BusinessModel {

    void currentSessionPause();

    void currentSessionResume();

    void currentSessionClose();

    void currentSessionError();

    void handleRecognizerResult(VARecognizerResult recResult, int errorType);

    void handleEvent(ParamsFromUi paramsFromUi);

    void notifyModuleTtsCompleted();

    boolean isNeedSuspendCurrentSession();

    int getSessionType();

    boolean isNeedPlaySound();

    void setServiceMode(int mode);

    boolean isHandlingMultiBusiness();

}
