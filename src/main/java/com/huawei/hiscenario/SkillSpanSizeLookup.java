package com.huawei.hiscenario;

import androidx.recyclerview.widget.GridLayoutManager;

import com.huawei.hiscenario.discovery.allskills.fragment.DiscoveryAllSkillsTabFragment;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;

/**
 * A sort header of the all-skills grid takes the whole row; a skill card takes one column.
 */
public class SkillSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final DiscoveryAllSkillsTabFragment fragment;

    public SkillSpanSizeLookup(DiscoveryAllSkillsTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        DiscoveryCardInfo card = fragment.cardAdapter.getItem(position);
        if (card.getViewId() == ViewType.ALL_SKILLS_SECOND_TAB.getViewId()) {
            return fragment.layoutManager.getSpanCount();
        }
        return 1;
    }
}
