package com.huawei.hiscenario.bean.scene;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Asks for the details of several scenarios at once.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ScenarioBatchReq {
    private List<String> scenarioCardIds;
}
