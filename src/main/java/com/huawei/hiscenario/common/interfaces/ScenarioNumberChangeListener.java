package com.huawei.hiscenario.common.interfaces;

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
