/*
 * Builds the conversation-card template for the ref QA mode exit tip. createTemplateViewEntry
 * wraps the incoming card in a ViewEntry tagged with this creator's id and name. createViewHolder
 * inflates the tip layout into a RefQaExitCardViewHolder, which later fills in the text. The card
 * is shown with no avatar.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.exitrefmodetip;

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
 * 参考问答退出提示
 *
 */
public class RefQaExitCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // Id and name come from the getters below, so the entry and the holder lookup stay keyed
        // by the same pair; changing either getter changes both.
        ViewEntry viewEntry = new ViewEntry(getTemplateId(), getTemplateName());
        viewEntry.setCard(card);
        return viewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int templateId) {
        // Inflated with attachToRoot false so the owning list attaches the view itself; the
        // inflater comes from VoiceUiUtil rather than the plain context inflater.
        View view = VoiceUiUtil.getEmuiInflater(context).inflate(R.layout.card_ref_qa_mode_exit_tip, parent, false);
        return new RefQaExitCardViewHolder(view, templateId);
    }

    @Override
    public CardViewHolder.AvatarType getAvatarType(UiConversationCard uiConversationCard) {
        return CardViewHolder.AvatarType.NONE_AVATAR;
    }

    @Override
    public String getTemplateName() {
        return "RefQaExit";
    }

    @Override
    public int getTemplateId() {
        return 217;
    }
}
