package com.huawei.hiscenario;

/**
 * Listens to the scenario shortcuts of a device page (the list shown under a device). Callers reach
 * the actions through DeviceScenarioPresenter itself; this marks who answers them.
 */
public interface ShortcutListener {
}
