/*
 * View entry for a user-message card; it differs from the base ViewEntry only by reporting that it
 * supports search.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.humanmsg;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * 用户文本卡片视图实体
 */
public class HumanMsgViewEntry extends ViewEntry {
    public HumanMsgViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    @Override
    public boolean isSupportSearch() {
        return true;
    }
}
