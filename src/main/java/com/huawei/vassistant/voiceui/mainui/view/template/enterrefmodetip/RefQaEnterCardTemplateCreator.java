/*
 * Builds the tip card shown for the reference-answer display mode: the entry is a plain ViewEntry
 * carrying the conversation card, and the holder is inflated from the tip layout through
 * VoiceUiUtil's inflater. Template id 224 and the name RefQaEnter tie such entries to this
 * creator, and the card is shown without an avatar.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.enterrefmodetip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

/**
 * 参考回答显示模式 开启tip
 *
 */
public class RefQaEnterCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiCard) {
        ViewEntry viewEntry = new ViewEntry(getTemplateId(), getTemplateName());
        // Keeps the whole conversation card on the entry; no fields are extracted from it here.
        viewEntry.setCard(uiCard);
        return viewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        View view = VoiceUiUtil.getEmuiInflater(context)
                .inflate(R.layout.card_ref_qa_mode_enter_tip, parent, false);
        return new RefQaEnterCardViewHolder(view, viewType);
    }

    @Override
    public int getTemplateId() {
        return 224;
    }

    @Override
    public String getTemplateName() {
        return "RefQaEnter";
    }

    @Override
    public CardViewHolder.AvatarType getAvatarType(UiConversationCard card) {
        // Returns no avatar for any card passed in, without looking at the card.
        return CardViewHolder.AvatarType.NONE_AVATAR;
    }
}
