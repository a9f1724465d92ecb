/*
 * Lombok bean with a builder and both constructors, wrapping one version string for a new-version
 * tip.
 */
package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 新版本提示信息
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class VehicleSceneNewTip {
    private String version;
}
