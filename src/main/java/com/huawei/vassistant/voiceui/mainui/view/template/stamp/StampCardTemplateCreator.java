/*
 * Creator for the stamp tip card, with template id 230 and name "AgentStampCard". It inflates the
 * tip layout through the EMUI-styled inflater and builds a ViewEntry that wraps the incoming card.
 * The card renders without an avatar, and the last word reported for an entry is the entry's own
 * text.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.stamp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

/**
 * 功能描述:
 * StampCard 模板创建类
 *
 */
public class StampCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        View viewLayout = VoiceUiUtil.getEmuiInflater(context).inflate(
                R.layout.card_new_dialog_tip, parent, false);
        return new StampCardViewHolder(viewLayout, viewType);
    }

    @Override
    public int getTemplateId() {
        return 230;
    }

    @Override
    public String getTemplateName() {
        return "AgentStampCard";
    }

    @Override
    public CardViewHolder.AvatarType getAvatarType(UiConversationCard card) {
        // The card is ignored, so every stamp card gets no avatar.
        return CardViewHolder.AvatarType.NONE_AVATAR;
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // Taking the id and name from the getters keeps the entry consistent with how this creator
        // identifies itself.
        ViewEntry viewEntry = new ViewEntry(getTemplateId(), getTemplateName());
        viewEntry.setCard(card);
        return viewEntry;
    }

    @Override
    public String getLastWord(@NonNull ViewEntry currentEntry) {
        return currentEntry.getText();
    }
}
