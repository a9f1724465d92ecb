/*
 * Builds entries and view holders for HTML cards, template 206. The card parameters supply source
 * info and an items array. The "html" string of the first item is stored as the entry's link, and
 * HtmlViewHolder loads that string as page markup.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.html;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.databinding.HtmlLayoutBinding;
import com.huawei.vassistant.voiceui.mainui.view.template.common.CommonParser;
import com.huawei.vassistant.voiceui.mainui.view.template.common.NativeCommonBean;

public class HtmlCreator implements CardTemplateCreatorInterface {
    /**
     * html 模板ID
     */
    private static final int TEMPLATE_ID = 206;
    private static final String TEMPLATE_NAME = "mrcInfo";

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        NativeCommonBean viewEntry = new NativeCommonBean(
                getTemplateId(), getTemplateName());
        JsonObject cardParams = getCardParams(card);
        // Copies source fields from the card parameters into the entry before the content is read.
        CommonParser.fillSourceInfo(viewEntry, cardParams);
        JsonArray items = JsonUtil.getJsonArray(cardParams, "items");
        // If the items array is empty, the link stays unset and the holder shows about:blank. Only
        // the first item is read; any others are ignored.
        if (items.size() > 0) {
            // The link field carries HTML markup here, not a URL.
            viewEntry.setLink(JsonUtil.getString(items.get(0).getAsJsonObject(), "html"));
        }
        return viewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        // Inflated through the generated binding class; the holder keeps the binding so it can set
        // the bean and reach the WebView.
        return new HtmlViewHolder(HtmlLayoutBinding.inflate(
                LayoutInflater.from(context), parent, false), viewType);
    }

    @Override
    public int getTemplateId() {
        return TEMPLATE_ID;
    }

    @Override
    public String getTemplateName() {
        return TEMPLATE_NAME;
    }
}
