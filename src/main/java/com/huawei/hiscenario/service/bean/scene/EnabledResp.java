package com.huawei.hiscenario.service.bean.scene;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The cloud's answer to an EnabledReq: the scenario and the state it now has.
 */
@Data
@NoArgsConstructor
public class EnabledResp {
    private String scenarioCardId;
    private boolean enabled;
    private String version;
}
