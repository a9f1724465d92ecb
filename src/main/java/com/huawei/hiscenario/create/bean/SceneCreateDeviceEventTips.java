/*
 * Data holder for device event tip text, holding a title, content and operation, built through
 * Lombok.
 */
package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * create device
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class SceneCreateDeviceEventTips {
    private String title;
    private String content;
    private String operation;
}
