package com.huawei.hiscenario.callbacks;

/**
 * Result of switching a scenario's auto execution on or off.
 */
public interface EnableScenarioCallback {
    void onSuccess(String scenarioId, boolean enabled);

    void onFailure(int errorCode, String errorInfo);
}
