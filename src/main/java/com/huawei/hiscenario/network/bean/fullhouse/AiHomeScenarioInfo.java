package com.huawei.hiscenario.network.bean.fullhouse;

import lombok.Data;

/**
 * A whole-home scene of the hub that has an update: its id and title; infoStatus is true while its
 * update runs.
 */
@Data
public class AiHomeScenarioInfo {
    private String scenarioId;
    private String title;
    private boolean infoStatus;
}
