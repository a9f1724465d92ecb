package com.huawei.hiscenario.service.bean.scene;

import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * An event that starts a scenario flow, with the conditions bound to it.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ScenarioTriggerEvent {
    private String eventId;
    private String eventType;
    private String eventUiid;
    private String title;
    private JsonObject titleParams;
    private JsonObject params;
    private String capabilityId;
    private String runTimeEnv;
    private String correlativeEvent;
    private String promotionWord;
    private List<FilterConditionBean> filter;
    private List<ScenarioTriggerCondition> conditions;
    private boolean enabled;
    /**
     * Sub-events of a composite event; null for a plain event.
     */
    private List<ScenarioTriggerEvent> events;
}
