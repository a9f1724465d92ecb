/*
 * Adapter for the paged text selection list. It reuses all binding and click handling from its
 * parent and changes only the template name, which is reported back with each click response.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.textselectlist;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.List;
import java.util.Map;

/**
 * 分页文本卡适配器
 */
public class PageTextSelectAdapter extends TextSelectListAdapter {

    /**
     * PageTextSelectAdapter
     *
     * @param cardEntry cardEntry
     * @param dataList dataList
     * @param fields fields
     * @param templateAttrs templateAttrs
     */
    public PageTextSelectAdapter(ViewEntry cardEntry, List<Map<String, String>> dataList,
        Map<String, String> fields, UiConversationCard.TemplateAttrs templateAttrs) {
        super(cardEntry, dataList, fields, templateAttrs);
    }

    /**
     * notifyUiManipulation builds each click response with this name, so clicks on a paged list
     * report "TextSelectListScroll" instead of "TextSelectListCard".
     */
    @Override
    public String getTemplateName() {
        VaLog.warn("SrollTextSelectAdapter", "getTemplateName");
        return "TextSelectListScroll";
    }
}
