/*
 * Builds link cards for the conversation list. createViewHolder inflates the link card layout into
 * a LinkCardViewHolder. createTemplateViewEntry copies the title, link and image strings from the
 * card's parameters into a LinkCardViewEntry, which that holder later renders. Every card uses the
 * right-hand avatar.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.link;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;

/**
 * Template entry
 *
 */
public class LinkCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int cardType) {
        // Inflated with attachToRoot false, so this call does not add the view to the parent.
        View layout = LayoutInflater.from(context).inflate(R.layout.link_card_layout, parent, false);
        return new LinkCardViewHolder(layout, cardType);
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // Uses the same id 209 and name "linkCard" that getTemplateId and getTemplateName report,
        // so changing one means changing both.
        LinkCardViewEntry linkCardViewEntry = new LinkCardViewEntry(209, "linkCard");
        JsonObject jsonContent = getCardParams(card);
        String title = JsonUtil.getString(jsonContent, "title");
        String link = JsonUtil.getString(jsonContent, "link");
        String image = JsonUtil.getString(jsonContent, "image");
        linkCardViewEntry.setTitle(title);
        linkCardViewEntry.setLink(link);
        linkCardViewEntry.setImage(image);
        return linkCardViewEntry;
    }

    @Override
    public String getTemplateName() {
        return "linkCard";
    }

    @Override
    public int getTemplateId() {
        return 209;
    }

    @Override
    public CardViewHolder.AvatarType getAvatarType(UiConversationCard card) {
        return CardViewHolder.AvatarType.RIGHT_AVATAR;
    }
}
