/*
 * Lombok builder bean holding identifiers and flags for a vehicle scene request.
 */
package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 车端场景请求的参数
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class VehicleSceneSimpleReq {
    private Long templateId; // 模板id
    private String scenarioId; // 场景id
    private boolean enableScenario; // 是否启用
    /**
     * Boxed, so it can stay null when unset, unlike primitive enableScenario, which defaults to
     * false.
     */
    private Boolean isTemplate; // 是否是模板
}
