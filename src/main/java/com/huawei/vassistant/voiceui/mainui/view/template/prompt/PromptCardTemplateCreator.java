/*
 * Builds prompt cards. createTemplateViewEntry reads the tips text, link text and action type from
 * the card's JSON parameters into a PromptViewEntry tagged with this creator's id and name.
 * createViewHolder inflates the permission-text layout into a PromptCardViewHolder, which displays
 * those fields and acts on the type when the link is tapped.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.prompt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.jscard.PromptViewEntry;
import com.huawei.vassistant.voiceui.R;

/**
 * 提示模板生成器
 *
 */
public class PromptCardTemplateCreator implements CardTemplateCreatorInterface {
    private static final String LINK_TEXT_KEY = "linkText";
    private static final String TIPS_TEXT_KEY = "tips";
    private static final String TYPE_KEY = "type";

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiConversationCard) {
        JsonObject cardParams = getCardParams(uiConversationCard);

        // Each key is read on its own through JsonUtil. The type value later selects the link
        // action in PromptCardViewHolder, where a null, empty or unrecognised type makes the link
        // do nothing.
        String linkText = JsonUtil.getString(cardParams, LINK_TEXT_KEY);
        String tips = JsonUtil.getString(cardParams, TIPS_TEXT_KEY);
        String type = JsonUtil.getString(cardParams, TYPE_KEY);

        // Passing getTemplateId and getTemplateName keeps the entry tied to this creator.
        PromptViewEntry promptViewEntry = new PromptViewEntry(getTemplateId(), getTemplateName());
        promptViewEntry.setTips(tips);
        promptViewEntry.setLinkText(linkText);
        promptViewEntry.setType(type);
        return promptViewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup, int windowType) {
        View view = LayoutInflater.from(context).inflate(R.layout.va_card_permissiontext,
            viewGroup, false);
        return new PromptCardViewHolder(view, windowType);
    }

    @Override
    public int getTemplateId() {
        return 134;
    }

    @Override
    public String getTemplateName() {
        return "promptCard";
    }
}
