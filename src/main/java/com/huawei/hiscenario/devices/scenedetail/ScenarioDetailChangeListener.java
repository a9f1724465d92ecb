package com.huawei.hiscenario.devices.scenedetail;

/**
 * A host told that the scene shown changed outside the editor (e.g. a device status was applied).
 */
public interface ScenarioDetailChangeListener {
    void onScenarioDetailChanged();
}
