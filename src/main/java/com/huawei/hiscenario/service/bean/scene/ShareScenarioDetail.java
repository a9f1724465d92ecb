/*
 * Lombok data holder pairing a shared scenario's card detail with its share type, which reads 0
 * when unset.
 */
package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ShareScenarioDetail {
    private ScenarioDetail cardDetail;
    private int shareType;
}
