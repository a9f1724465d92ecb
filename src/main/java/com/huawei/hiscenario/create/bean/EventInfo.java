package com.huawei.hiscenario.create.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Counts of the titled events of one flow: manual (voice or tap) events, automatic events and all.
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class EventInfo {
    private int autoEventCount;

    private int manualEventCount;

    private int eventCount;
}
