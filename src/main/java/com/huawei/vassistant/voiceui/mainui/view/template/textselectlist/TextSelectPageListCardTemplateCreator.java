/*
 * Supplies the card template named "TextSelectListScroll" with id 48. It inflates the scrolling
 * text-select list layout into a TextSelectListCardViewHolder and decides from the size of the
 * card's data list whether the card can expand.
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
 * 卡片 TextSelectPageList 的模板信息
 *
 */
public class TextSelectPageListCardTemplateCreator implements CardTemplateCreatorInterface {

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        // The view is inflated without being attached to the parent, so the parent still supplies
        // its layout parameters and the list attaches the view itself.
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.va_card_textselectlist_scroll, parent, false);
        return new TextSelectListCardViewHolder(view, viewType, true);
    }

    @Override
    public String getTemplateName() {
        return "TextSelectListScroll";
    }

    @Override
    public int getTemplateId() {
        return 48;
    }

    /**
     * Missing template data yields COLLAPSED. A list of up to four items fits without expanding.
     * For example, 3 items gives NON_EXPANDABLE, while 5 items gives COLLAPSED so the extra rows
     * can be revealed.
     */
    @Override
    public CardViewHolder.ExpandState getExpandState(ViewEntry viewEntry) {
        if (viewEntry.getTemplateData() == null) {
            return CardViewHolder.ExpandState.COLLAPSED;
        }
        if (CollectionUtil.size(viewEntry.getTemplateData().getDataList()) <= 4) {
            return CardViewHolder.ExpandState.NON_EXPANDABLE;
        }
        return CardViewHolder.ExpandState.COLLAPSED;
    }
}
