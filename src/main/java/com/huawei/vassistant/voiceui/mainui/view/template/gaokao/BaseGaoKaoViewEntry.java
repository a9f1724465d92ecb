/*
 * Shared base for gaokao card entries; it passes the template id and name to ViewEntry and adds no
 * state.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.gaokao;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * 高考数据模型基类
 *
 */
public class BaseGaoKaoViewEntry extends ViewEntry {
    public BaseGaoKaoViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }
}
