package com.huawei.hiscenario.service.fgc.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The JSON extra of stopping virtual apps: the scenario they belong to.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class StopExtData {
    private String scenarioId;
}
