package com.huawei.hiscenario.service.bean.discovery.allskills;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A tab of the "all skills" page and its sorts; hasMore while more sorts can be loaded.
 */
@Data
@NoArgsConstructor
public class SkillTabInfo {
    private long tabId;
    private String tabName;
    private String shortTitle;
    private boolean hasMore;
    private List<SkillSecondTabInfo> sortInfoList;
}
