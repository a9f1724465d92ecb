/*
 * Lombok data holder naming a scenario by id and name, plus a modify value kept as a string.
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
public class ControlSceneBean {
    private String modify;
    private String scenarioId;
    private String scenarioName;
}
