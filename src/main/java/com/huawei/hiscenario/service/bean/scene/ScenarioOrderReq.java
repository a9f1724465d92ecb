package com.huawei.hiscenario.service.bean.scene;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The order of the user's scenarios: name holds the card ids joined by commas, tag the list they are
 * ordered in ("全部" for all), type the kind of list.
 */
@Data
@NoArgsConstructor
public class ScenarioOrderReq {
    private String name;
    private String tag;
    private String type;
}
