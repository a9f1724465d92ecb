/*
 * Keeps discovery all-skills state in an androidx ViewModel, which outlives configuration changes:
 * skill tab data in a map keyed by a long, a tab id and tab names.
 */
package com.huawei.hiscenario.discovery.allskills.viewmodel;

import androidx.lifecycle.ViewModel;

import com.huawei.hiscenario.service.bean.discovery.allskills.SkillTabInfo;

import java.util.List;
import java.util.Map;

public class DiscoveryAllSkillsViewModel extends ViewModel {
    public Map<Long, SkillTabInfo> skillTabInfos;

    public long tabId;

    public List<String> tabNames;
}
