package com.huawei.hiscenario.service.bean.discovery;

import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;

import java.util.List;

import lombok.Data;

/**
 * One page of recommended scene cards, with the total and whether more pages follow.
 */
@Data
public class SceneRecommendationCards {
    private List<DiscoveryCardInfo> cardInfoList;
    private int total;
    private boolean hasMore;
}
