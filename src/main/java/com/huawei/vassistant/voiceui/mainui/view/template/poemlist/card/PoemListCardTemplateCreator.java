/*
 * Plugs the poem list card into the card template framework. createTemplateViewEntry turns the
 * card's JSON parameters into a view entry through PoemListParser. createViewHolder inflates the
 * card layout into a PoemListViewHolder, which later receives that entry. getExpandState uses the
 * item count to decide whether the card starts collapsed.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.poemlist.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.PoemListCardLayoutBinding;
import com.huawei.vassistant.voiceui.mainui.view.template.poemlist.PoemListParser;
import com.huawei.vassistant.voiceui.mainui.view.template.poemlist.bean.PoemListViewEntry;

/**
 * 诗词列表卡片模板解析模块
 *
 */
public class PoemListCardTemplateCreator implements CardTemplateCreatorInterface {

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiConversationCard) {
        JsonObject jsonData = getCardParams(uiConversationCard);
        return PoemListParser.parse(jsonData);
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup, int windowType) {
        PoemListCardLayoutBinding binding =
                DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.poem_list_card_layout,
                        viewGroup, false);
        return new PoemListViewHolder(binding, windowType);
    }

    @Override
    public int getTemplateId() {
        return 132;
    }

    @Override
    public String getTemplateName() {
        // The same name is set as the report record type by PoemListViewHolder on each data update
        // and click.
        return "encyclopedia-poems";
    }

    @Override
    public CardViewHolder.ExpandState getExpandState(ViewEntry viewEntry) {
        // Two or fewer poems never need expanding, and three or more start collapsed. For example,
        // 2 items give NON_EXPANDABLE and 5 give COLLAPSED. Entries of any other type are treated
        // as non-expandable.
        if (viewEntry instanceof PoemListViewEntry) {
            int count = CollectionUtil.getSize(((PoemListViewEntry) viewEntry).getItems());
            if (count <= 2) {
                return CardViewHolder.ExpandState.NON_EXPANDABLE;
            }
            return CardViewHolder.ExpandState.COLLAPSED;
        }
        return CardViewHolder.ExpandState.NON_EXPANDABLE;
    }
}
