package com.huawei.hiscenario.service.bean.discovery;

import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;

import java.util.List;

import lombok.Data;

/**
 * One page of cards of a discovery tab, as the cloud answers it; hasMore asks for the next page.
 */
@Data
public class CardsInfo {
    private String tabName;
    private List<DiscoveryCardInfo> cardInfoList;
    private boolean hasMore;
}
