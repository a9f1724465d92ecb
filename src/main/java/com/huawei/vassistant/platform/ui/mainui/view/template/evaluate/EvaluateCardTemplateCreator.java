/*
 * Registers the evaluate card template, which wraps a conversation card in an EvaluateViewEntry
 * carrying this creator's id and name and builds its holder from the evaluate layout. The entry,
 * not the holder, keeps the like, dislike and theme state, so the holder can restore that state on
 * each bind. Cards of this template get no avatar.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.evaluate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.service.api.emui.EmuiService;

public class EvaluateCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiConversationCard) {
        // Each call makes a fresh entry, so the like, dislike and night-mode flags start false for
        // every card. The entry is also marked not reusable.
        ViewEntry viewEntry = new EvaluateViewEntry(getTemplateId(), getTemplateName());
        viewEntry.setCard(uiConversationCard);
        viewEntry.setCanReUsed(false);
        return viewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int decorationLength) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.va_card_evaluate, parent, false);
        // When the blur feature is off, both thumb layouts get the non-blur background. Otherwise
        // the background from the layout file stays.
        if (!VoiceRouter.getService(EmuiService.class).getBlurFeatureEnabled()) {
            LinearLayout likeLayout = itemView.findViewById(R.id.evaluate_like_layout);
            likeLayout.setBackground(context.getDrawable(R.drawable.evaluate_img_noblur_bg));
            LinearLayout stepLayout = itemView.findViewById(R.id.evaluate_step_layout);
            stepLayout.setBackground(context.getDrawable(R.drawable.evaluate_img_noblur_bg));
        }
        return new EvaluateCardViewHolder(itemView, decorationLength);
    }

    @Override
    public CardViewHolder.AvatarType getAvatarType(UiConversationCard uiConversationCard) {
        return CardViewHolder.AvatarType.DISABLE_AVATAR;
    }

    @Override
    public int getTemplateId() {
        return 64;
    }

    @Override
    public String getTemplateName() {
        return "EvaluateCard";
    }
}
