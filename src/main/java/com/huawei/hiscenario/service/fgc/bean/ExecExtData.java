package com.huawei.hiscenario.service.fgc.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The JSON extra a virtual app gets when it is deployed or run: its scenario and what set it off.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ExecExtData {
    private String scenarioId;
    private String triggerSource;
}
