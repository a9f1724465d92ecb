package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * 推荐卡片信息
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class RecommendCardInfo {
    /**
     * 场景卡片
     */
    private List<SceneCard> scenarioCards;
    /**
     * 发现卡片
     */
    private List<DiscoveryCard> discoveryCards;
    /**
     * ABTest 实验标识
     */
    private String abTestId;
}
