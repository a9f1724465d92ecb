package com.huawei.hiscenario.service.bean.discovery.allskills;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The "all skills" page: its tabs.
 */
@Data
@NoArgsConstructor
public class SkillHomeResp {
    private List<SkillTabInfo> horizontalTabs;
}
