package com.huawei.hiscenario.service.bean.scene;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.ScenarioActionAnalyzer;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * One flow of a scenario: its trigger and the actions it runs.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ScenarioInfo {
    private String id;
    private String version;
    private String flowType;
    private String dialogTitle;
    private String collapse;
    private boolean enabled;
    private JsonObject flowParams;
    private ScenarioTrigger trigger;
    private List<ScenarioTriggerCondition> conditions;
    private List<ScenarioAction> actions;

    /**
     * Whether one of the trigger's events is a manual start.
     */
    public boolean isManualFlow() {
        return ScenarioActionAnalyzer.isManualTrigger(trigger);
    }
}
