package com.huawei.hiscenario.service.bean.executelog;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * What one action of an execution did: the action and its error code.
 */
@Data
@NoArgsConstructor
public class ScenarioLogRespActionResult {
    private String actionName;
    private String errCode;
}
