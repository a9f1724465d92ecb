package com.huawei.hiscenario.network.bean.fullhouse;

import java.util.List;

import lombok.Data;

/**
 * Updates the hub's engine package and the given scenes.
 */
@Data
public class AiHomePluginUpdateReq {
    private String edgeDeviceId;
    private String enginePkg;
    private List<AiHomeScenarioInfo> scenarios;
}
