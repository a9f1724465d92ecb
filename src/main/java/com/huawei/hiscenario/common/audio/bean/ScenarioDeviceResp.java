/*
 * Scenario response carrying error info, ids, versions and a list of VirtualAppBrief; the
 * id-to-version map is rebuilt from that list on each call.
 */
package com.huawei.hiscenario.common.audio.bean;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
@SuppressWarnings("java:S6539")
public class ScenarioDeviceResp {
    private ErrInfo errInfo;

    private String scenarioId;

    private String version;

    private List<VirtualAppBrief> vas;

    private int cardVersion;

    public final Map<String, String> getVaIdAndVersions() {
        return VirtualAppBrief.getVaIdAndVersions(vas);
    }
}
