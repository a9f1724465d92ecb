package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Switches a scenario on or off in the cloud.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EnabledReq {
    private String scenarioCardId;
    private boolean enabled;
}
