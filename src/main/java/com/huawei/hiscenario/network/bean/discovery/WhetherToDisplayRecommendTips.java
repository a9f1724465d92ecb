package com.huawei.hiscenario.network.bean.discovery;

import lombok.Data;

/**
 * What the cloud says about showing the scene recommendation tip: new devices or recommended
 * scenes are there, the user has used less than half of them, and the last tip is under seven
 * days old.
 */
@Data
public class WhetherToDisplayRecommendTips {
    private boolean hasNewDevice;
    private boolean hasRecommendScenario;
    private boolean thanHalf;
    private boolean lessThanSevenDays;
}
