/*
 * Lombok data holder that groups scenario cards and discovery cards with the abTestId string;
 * getters, setters, builder and constructors are all generated.
 */
package com.huawei.hiscenario.bean.scene;

import com.huawei.hiscenario.service.bean.scene.DiscoveryCard;
import com.huawei.hiscenario.service.bean.scene.SceneCard;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class RecommendCardInfo {
    private List<SceneCard> scenarioCards;
    private List<DiscoveryCard> discoveryCards;
    private String abTestId;
}
