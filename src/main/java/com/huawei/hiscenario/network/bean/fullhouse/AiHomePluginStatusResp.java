package com.huawei.hiscenario.network.bean.fullhouse;

import java.util.List;

import lombok.Data;

/**
 * State of the whole-home plug-ins on the home's hub: the hub, the engine and scene plug-ins, the
 * engine package waiting to be installed and the scenes that need an update.
 */
@Data
public class AiHomePluginStatusResp {
    private String edgeDeviceId;
    private String engine;
    private String aiScene;
    private String enginePkg;
    private List<AiHomeScenarioInfo> scenarios;
}
