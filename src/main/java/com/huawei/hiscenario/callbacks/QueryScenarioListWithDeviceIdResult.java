package com.huawei.hiscenario.callbacks;

import com.huawei.hiscenario.devices.scenelist.fragment.ScenarioShortcut;

import java.util.List;

/**
 * Result of listing the scenarios of some devices.
 */
public interface QueryScenarioListWithDeviceIdResult {
    void onSuccess(List<ScenarioShortcut> shortcuts);

    void onFailure(int errorCode, String errorInfo);
}
