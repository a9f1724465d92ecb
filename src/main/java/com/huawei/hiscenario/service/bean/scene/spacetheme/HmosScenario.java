package com.huawei.hiscenario.service.bean.scene.spacetheme;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A scenario of a space theme (the scenes offered for one room type).
 */
@Data
@NoArgsConstructor
public class HmosScenario {
    private String scenarioId;
    private String title;
    private String logo;
    private String description;
}
