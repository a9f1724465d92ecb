/*
 * Registers the text selection list card under the name "TextSelectListCard" with id 102. It
 * inflates its layout into a non-paged view holder and picks the expand state from the number of
 * rows: a card with data and at most four rows cannot expand, and any other card starts collapsed.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.textselectlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;

/**
 * 文本卡片
 */
public class TextSelectListCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public String getTemplateName() {
        return "TextSelectListCard";
    }

    @Override
    public int getTemplateId() {
        return 102;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.va_card_textselectlist, parent, false);
        // The holder created here always has pageAble false, so the paged height and selection
        // logic in the holder stays inactive for this creator.
        return new TextSelectListCardViewHolder(view, viewType, false);
    }

    /**
     * Missing template data gives COLLAPSED. Three rows give NON_EXPANDABLE, and six rows give
     * COLLAPSED.
     */
    @Override
    public CardViewHolder.ExpandState getExpandState(ViewEntry cardEntry) {
        if (cardEntry.getTemplateData() == null) {
            return CardViewHolder.ExpandState.COLLAPSED;
        }
        if (CollectionUtil.size(cardEntry.getTemplateData().getDataList()) <= 4) {
            return CardViewHolder.ExpandState.NON_EXPANDABLE;
        }
        return CardViewHolder.ExpandState.COLLAPSED;
    }
}
