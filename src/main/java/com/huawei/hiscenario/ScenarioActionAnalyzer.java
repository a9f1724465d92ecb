package com.huawei.hiscenario;

import com.huawei.hiscenario.service.bean.scene.ScenarioTrigger;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;

/**
 * Reads what kind of start a scenario flow has.
 */
public final class ScenarioActionAnalyzer {
    private ScenarioActionAnalyzer() {
    }

    /**
     * Whether one of the trigger's events is a manual start.
     */
    public static boolean isManualTrigger(ScenarioTrigger trigger) {
        if (trigger == null || trigger.getEvents() == null) {
            return false;
        }
        for (ScenarioTriggerEvent event : trigger.getEvents()) {
            if (event != null && event.getEventType() != null && event.getEventType().contains("manualEvent")) {
                return true;
            }
        }
        return false;
    }
}
