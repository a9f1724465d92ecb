/*
 * Registers the card template that shows the vision abilities card. It inflates the card layout
 * into a PageDetectAbilitiesMsgViewHolder, supplies the name and numeric id by which the template
 * is matched, and gives every card a left avatar.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.pagedetectabilitiesmsg;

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
 * 功能描述：视觉能力
 */
public class PageDetectAbilitiesCardCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup, int viewType) {
        // Inflating with attachToRoot false gives the view the parent's layout params without
        // adding it, because the RecyclerView attaches holder views itself.
        View view = LayoutInflater.from(context).inflate(R.layout.page_detect_abilities_message_view, viewGroup, false);
        return new PageDetectAbilitiesMsgViewHolder(view, viewType);
    }

    @Override
    public CardViewHolder.AvatarType getAvatarType(UiConversationCard card) {
        return CardViewHolder.AvatarType.LEFT_AVATAR;
    }

    @Override
    public String getTemplateName() {
        return "ImageProcessCard";
    }

    @Override
    public int getTemplateId() {
        return 71;
    }
}
