package com.huawei.wisescenario.aidl.inf;

import com.huawei.hiscenario.core.IHiscenarioServiceCallback;

/**
 * Commands the app sends to the scenario service. HiscenarioClient delegates each one to its
 * current state: HiscenarioDefault while unbound, HiscenarioConnected once bound.
 */
public interface IHiscenarioApp {
    boolean isServiceConnected();

    void enableTextToSpeech(String args, IHiscenarioServiceCallback callback);

    void queryChannelInfo(IHiscenarioServiceCallback callback);

    void queryCity(String args, IHiscenarioServiceCallback callback);

    void queryScenario(String args, IHiscenarioServiceCallback callback);

    void updateScenario(String args, IHiscenarioServiceCallback callback);
}
