package com.huawei.hiscenario.network.bean.fullhouse;

import lombok.Data;

/**
 * Which plug-ins to set up on the hub.
 */
@Data
public class AiHomePluginConfigReq {
    private String edgeDeviceId;
    private String engine;
    private String aiScene;
}
