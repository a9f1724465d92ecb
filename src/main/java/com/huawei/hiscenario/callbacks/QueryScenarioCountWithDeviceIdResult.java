package com.huawei.hiscenario.callbacks;

/**
 * Result of counting the scenarios of some devices.
 */
public interface QueryScenarioCountWithDeviceIdResult {
    void onSuccess(int count);

    void onFailure(int errorCode, String errorInfo);
}
