package com.huawei.hiscenario;

/**
 * scenario list change listener
 *
 */
public interface ScenarioNumberChangeListener {
    /**
     * scenario number change
     */
    void scenarioNumberChange();
}
