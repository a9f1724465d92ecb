package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * The trigger of a flow: its events, joined by eventLogic, and its conditions.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ScenarioTrigger {
    private List<ScenarioTriggerEvent> events;
    private String eventLogic;
    private List<ScenarioTriggerCondition> conditions;
}
