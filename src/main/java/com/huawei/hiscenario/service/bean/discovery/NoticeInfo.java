package com.huawei.hiscenario.service.bean.discovery;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A notice shown on a discovery tab until endTime: its text and icon, and where a tap leads (the jump
 * type and its resource: a card id or a deep link).
 */
@Data
@NoArgsConstructor
public class NoticeInfo {
    private String id;
    private String content;
    private String icon;
    private String jumpType;
    private String jumpResource;
    private String endTime;
}
