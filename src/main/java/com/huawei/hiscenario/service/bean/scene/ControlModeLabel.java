/*
 * Pairs a numeric control-mode value with its display title; Lombok generates accessors, builder
 * and constructors.
 */
package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 场景控制方式标签 bean
 *
 */
@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class ControlModeLabel {
    private int value;
    private String title;
}
