package com.huawei.hiscenario.service.bean.scene;

import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;

/**
 * A condition of a scenario flow or action, as the cloud sends it.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ScenarioTriggerCondition {
    private String conditionId;
    private String conditionType;
    private String conditionUiid;
    private String title;
    private JsonObject titleParams;
    private JsonObject params;
    private String capabilityId;
    private String runTimeEnv;
    private List<FilterConditionBean> filter;
    private boolean enabled;

    /**
     * A deep copy: the JSON and filters of the clone are its own.
     */
    public ScenarioTriggerCondition myClone() {
        ScenarioTriggerCondition obj = new ScenarioTriggerCondition();
        obj.conditionId = conditionId;
        obj.conditionType = conditionType;
        obj.conditionUiid = conditionUiid;
        obj.title = title;
        obj.titleParams = titleParams == null ? null : titleParams.deepCopy();
        obj.params = params == null ? null : params.deepCopy();
        obj.capabilityId = capabilityId;
        obj.runTimeEnv = runTimeEnv;
        if (filter != null) {
            obj.filter = new ArrayList<>();
            for (FilterConditionBean bean : filter) {
                obj.filter.add(bean == null ? null : bean.myClone());
            }
        }
        obj.enabled = enabled;
        return obj;
    }
}
