package com.huawei.hag.abilitykit.templateconvert.entities;

import java.util.List;

/**
 * One version of a template ("1.0", ...) and the card sizes it offers.
 */
public class VersionInfo {
    private String version;
    private List<DimensionInfo> dimensionInfos;

    public String getVersion() {
        return version;
    }

    public List<DimensionInfo> getDimensionInfos() {
        return dimensionInfos;
    }
}
