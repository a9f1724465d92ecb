/*
 * View entry for robot message cards that adds an optional list of reference items and reports
 * that the card supports search.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg.beans.ReferenceItem;

import java.util.List;

/**
 * 机器人消息卡片
 *
 */
public class RobotMsgCardEntry extends ViewEntry {
    /**
     * Null until set; the template creator sets it only for a non-empty parsed list, so readers
     * must handle null.
     */
    private List<ReferenceItem> referenceItemList;

    public RobotMsgCardEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    public List<ReferenceItem> getReferenceItemList() {
        return referenceItemList;
    }

    @Override
    public boolean isSupportSearch() {
        return true;
    }

    public void setReferenceItemList(List<ReferenceItem> referenceItemList) {
        this.referenceItemList = referenceItemList;
    }
}
