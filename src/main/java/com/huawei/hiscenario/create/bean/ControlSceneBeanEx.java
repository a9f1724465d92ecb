/*
 * Lombok data holder with the same modify, scenario id and name fields as ControlSceneBean, plus
 * string flag and action type.
 */
package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ControlSceneBeanEx {
    private String modify;

    private String flag;

    private String actionType;

    private String scenarioId;

    private String scenarioName;
}
