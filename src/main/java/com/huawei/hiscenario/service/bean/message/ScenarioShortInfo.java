package com.huawei.hiscenario.service.bean.message;

import lombok.Data;

/**
 * One scenario of a device, as the cloud lists it.
 */
@Data
public class ScenarioShortInfo {
    private String scenarioCardId;
    private String title;
    private String logo;
    private Boolean status;
    private String version;
}
