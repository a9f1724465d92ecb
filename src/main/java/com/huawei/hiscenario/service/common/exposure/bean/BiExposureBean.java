package com.huawei.hiscenario.service.common.exposure.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One exposure of a view for the analytics reports: which view (pageView) on which page, the card
 * it shows and how long it was seen (duration, ms).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BiExposureBean {
    private String pageView;
    private String pageId;
    private String cardId;
    private String title;
    private long duration;
}
