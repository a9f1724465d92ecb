package com.huawei.hiscenario.callbacks;

/**
 * Result of querying whether an auto scenario is enabled.
 */
public interface QueryAutoScenarioStatusResult {
    void onSuccess(String scenarioId, boolean enabled);

    void onFailure(int errorCode, String errorInfo);
}
