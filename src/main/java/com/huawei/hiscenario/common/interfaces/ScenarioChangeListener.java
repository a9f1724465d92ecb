package com.huawei.hiscenario.common.interfaces;

/**
 * Scenario change listener
 *
 */
public interface ScenarioChangeListener {
    /**
     * scenario show change
     */
    void scenarioShowChange();
}
