package com.huawei.hiscenario.service.bean;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A scene card of an author's page: its template, title, picture, how often it was used and when it
 * was last updated.
 */
@Data
@NoArgsConstructor
public class CardDetailBean {
    private long templateId;
    private String title;
    private String background;
    private long usages;
    private String updateTime;
}
