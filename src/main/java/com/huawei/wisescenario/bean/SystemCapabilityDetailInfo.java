package com.huawei.wisescenario.bean;

import com.google.gson.JsonObject;
import com.huawei.hiscenario.service.bean.scene.ScenarioAction;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerCondition;
import com.huawei.hiscenario.service.bean.scene.ScenarioTriggerEvent;

import lombok.Data;

import java.util.List;

/**
 * Detail of one system capability as the cloud answers it: the UI description (dataInfo, whose
 * "mainPage" the capability pages show) and the instance with its actions, conditions and events.
 */
@Data
public class SystemCapabilityDetailInfo {
    private JsonObject dataInfo;

    private InstanceBean instance;

    /**
     * The capability's actions, conditions and events.
     */
    @Data
    public static class InstanceBean {
        private List<ScenarioAction> actions;

        private List<ScenarioTriggerCondition> conditions;

        private List<ScenarioTriggerEvent> events;
    }
}
