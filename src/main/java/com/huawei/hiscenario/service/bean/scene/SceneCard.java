/*
 * Lombok data holder for one scene card, linking scenario and template card ids with its title,
 * description, picture URL and version.
 */
package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SceneCard {
    private String scenarioCardId;
    private String templateCardId;
    /**
     * Primitive, so an unset version reads 0, while the boxed type can stay null.
     */
    private int cardVersion;
    private String manualVaId;
    private String title;
    private String description;
    private String pictureUrl;
    private Integer type;
}
