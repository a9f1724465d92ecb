package com.huawei.hiscenario;

/**
 * What a device's scenario list adapter hands its item actions to. Callers cast it to
 * DeviceScenarioPresenter to edit or enable a scenario.
 */
public interface ScenarioListCallback {
}
