/*
 * Registers the guide banner template, pairing template 136 with the name GuideBannerCard. It
 * inflates guide_banner_layout without attaching it, wraps it in a GuideBannerViewHolder, and
 * tells the card host to draw no avatar beside it.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.xiaoyiapp.R;

/**
 * 横幅布局
 *
 */
public class GuideBannerCreator implements CardTemplateCreatorInterface {

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int windowType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.guide_banner_layout, parent, false);
        return new GuideBannerViewHolder(itemView, windowType);
    }

    @Override
    public int getTemplateId() {
        return 136;
    }

    @Override
    public String getTemplateName() {
        return "GuideBannerCard";
    }

    /**
     * Returns NONE_AVATAR for every banner card, whatever the card holds.
     */
    @Override
    public CardViewHolder.AvatarType getAvatarType(UiConversationCard card) {
        return CardViewHolder.AvatarType.NONE_AVATAR;
    }
}
