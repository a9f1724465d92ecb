/*
 * Carries a code and its description as strings in a Lombok value object with accessors, equality,
 * toString and a builder.
 */
package com.huawei.hiscenario.service.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@ToString
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
public class ScenarioResp {
    private String code;
    private String codeDesc;
}
