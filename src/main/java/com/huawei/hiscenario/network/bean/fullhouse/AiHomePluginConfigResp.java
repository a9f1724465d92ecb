package com.huawei.hiscenario.network.bean.fullhouse;

import lombok.Data;

/**
 * The plug-ins set up on the hub.
 */
@Data
public class AiHomePluginConfigResp {
    private String engine;
    private String aiScene;
}
