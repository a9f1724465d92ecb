/*
 * Supplies a do-nothing body for every BusinessModel method so a subclass overrides only what it
 * uses: the lifecycle, result, event and TTS handlers are empty, and setServiceMode ignores its
 * argument.
 */
package com.huawei.ziri.business.module;

import com.huawei.ziri.business.base.BusinessModel;
import com.huawei.ziri.params.ParamsFromUi;
import com.huawei.ziri.speech.VARecognizerResult;

/**
 * provide common process API
 */
public class BaseModel implements BusinessModel {

    @Override
    public void currentSessionPause() {
    }

    @Override
    public void currentSessionResume() {
    }

    @Override
    public void currentSessionClose() {
    }

    @Override
    public void currentSessionError() {
    }

    @Override
    public void handleRecognizerResult(VARecognizerResult recResult, int errorType) {
    }

    @Override
    public void handleEvent(ParamsFromUi paramsFromUi) {
    }

    @Override
    public void notifyModuleTtsCompleted() {
    }

    /**
     * Defaults are no suspension, session type 0, no sound and no multi-business handling;
     * FirstModel overrides only suspension, to true.
     */
    @Override
    public boolean isNeedSuspendCurrentSession() {
        return false;
    }

    @Override
    public int getSessionType() {
        return 0;
    }

    @Override
    public boolean isNeedPlaySound() {
        return false;
    }

    @Override
    public void setServiceMode(int mode) {
    }

    @Override
    public boolean isHandlingMultiBusiness() {
        return false;
    }

}
