package com.huawei.hiscenario.smarthome.interfaces;

import android.os.Bundle;

/**
 * Scenario info notify interface
 *
 */
public interface ScenarioInfoNotify {
    /**
     * notify scenario info
     *
     * @param bundle bundle
     */
    void onNotifyScenarioInfo(Bundle bundle);
}
