package com.huawei.hiscenario;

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
