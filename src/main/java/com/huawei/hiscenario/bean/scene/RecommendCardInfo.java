package com.huawei.hiscenario.bean.scene;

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
    /**
     * Not defaulted: the no-arg constructor and builder leave lists null.
     */
    private List<SceneCard> scenarioCards;
    private List<DiscoveryCard> discoveryCards;
    private String abTestId;
}
