/*
 * Disconnected state that HiscenarioClient uses before its binding completes and after a
 * disconnect. isServiceConnected reports false, and each of the five commands throws
 * HiscenarioException with the message "default not connected" without ever calling the callback.
 * Callers should check isServiceConnected first or catch the unchecked exception.
 */
package com.huawei.wisescenario.aidl;

import com.huawei.hiscenario.core.IHiscenarioServiceCallback;
import com.huawei.wisescenario.aidl.inf.IHiscenarioApp;

/**
 * State used while the service is not connected; every command throws.
 */
public class HiscenarioDefault implements IHiscenarioApp {
    @Override
    public boolean isServiceConnected() {
        return false;
    }

    @Override
    public void enableTextToSpeech(String args, IHiscenarioServiceCallback callback) {
        throw new HiscenarioException(HiscenarioConstants.ServiceConfig.DEFAULT_NOT_CONNECTED);
    }

    @Override
    public void queryChannelInfo(IHiscenarioServiceCallback callback) {
        throw new HiscenarioException(HiscenarioConstants.ServiceConfig.DEFAULT_NOT_CONNECTED);
    }

    @Override
    public void queryCity(String args, IHiscenarioServiceCallback callback) {
        throw new HiscenarioException(HiscenarioConstants.ServiceConfig.DEFAULT_NOT_CONNECTED);
    }

    @Override
    public void queryScenario(String args, IHiscenarioServiceCallback callback) {
        throw new HiscenarioException(HiscenarioConstants.ServiceConfig.DEFAULT_NOT_CONNECTED);
    }

    @Override
    public void updateScenario(String args, IHiscenarioServiceCallback callback) {
        throw new HiscenarioException(HiscenarioConstants.ServiceConfig.DEFAULT_NOT_CONNECTED);
    }
}
