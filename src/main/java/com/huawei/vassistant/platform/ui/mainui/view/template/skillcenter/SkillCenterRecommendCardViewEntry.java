/*
 * Carries the card's list of SkillCenterCardInfo items. The recommendation adapter reads this list
 * when it is constructed.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.skillcenter;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.skilllist.SkillCenterCardInfo;

import java.util.List;

/**
 * recommend card viewEntry
 *
 **/
public class SkillCenterRecommendCardViewEntry extends ViewEntry {
    private List<SkillCenterCardInfo> mSkillCenterList;

    public SkillCenterRecommendCardViewEntry(int viewType, String cardId) {
        super(viewType, cardId);
    }

    public List<SkillCenterCardInfo> getSkillList() {
        return mSkillCenterList;
    }

    /**
     * The list is stored by reference, and nothing is copied.
     */
    public void setSkillList(List<SkillCenterCardInfo> skillCardsList) {
        mSkillCenterList = skillCardsList;
    }
}
