/*
 * Describes the pull-to-load-more card template, with id 133 and name "pull_load_more". It
 * inflates layout_pull_load_more_card and wraps it in a PullLoadMoreViewHolder, and cards built
 * from it show no avatar.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.loadmore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;

/**
 * 下拉加载更多卡片UI创建类
 *
 */
public class LoadMoreTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public int getTemplateId() {
        return 133;
    }

    @Override
    public String getTemplateName() {
        return "pull_load_more";
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int cardId) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pull_load_more_card, parent, false);
        // The card id goes in as the holder's second constructor argument. The view is inflated
        // against parent without being attached, so the parent supplies layout params but the
        // holder's owner adds the view.
        return new PullLoadMoreViewHolder(view, cardId, parent);
    }

    @Override
    public CardViewHolder.AvatarType getAvatarType(UiConversationCard conversationCard) {
        // Returned for every card, whatever the conversation card holds.
        return CardViewHolder.AvatarType.NONE_AVATAR;
    }
}
