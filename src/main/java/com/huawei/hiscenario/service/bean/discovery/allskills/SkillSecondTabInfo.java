package com.huawei.hiscenario.service.bean.discovery.allskills;

import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A sort of skills within a tab: its name and logo and its cards.
 */
@Data
@NoArgsConstructor
public class SkillSecondTabInfo {
    private long sortId;
    private String sortName;
    private String sortLogo;
    private List<DiscoveryCardInfo> cardInfoList;
}
