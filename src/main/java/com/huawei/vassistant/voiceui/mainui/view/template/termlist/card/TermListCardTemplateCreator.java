/*
 * Registers the term-list card template under id 131 and name "encyclopedia-terms". It builds
 * entries by passing the card parameters to TermListParser and inflates the card layout into a
 * TermListViewHolder. It also decides from the term count whether the card can expand.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.termlist.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.TermListCardLayoutBinding;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Term;
import com.huawei.vassistant.voiceui.mainui.view.template.termlist.TermListParser;
import com.huawei.vassistant.voiceui.mainui.view.template.termlist.bean.TermListViewEntry;

import java.util.List;

/**
 * Card Template Creator for TermList
 */
public class TermListCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public int getTemplateId() {
        // This must equal the view type that TermListParser.parseEntry gives its entries.
        return 131;
    }

    @Override
    public String getTemplateName() {
        return "encyclopedia-terms";
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiCard) {
        return TermListParser.parseEntry(getCardParams(uiCard));
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int cardType) {
        return new TermListViewHolder((TermListCardLayoutBinding) DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.term_list_card_layout, parent,
                false), cardType);
    }

    @Override
    public CardViewHolder.ExpandState getExpandState(ViewEntry entry) {
        if (entry instanceof TermListViewEntry) {
            List<Term> items = ((TermListViewEntry) entry).getItems();
            // Twelve terms or fewer, or no list, fit without expanding: 12 terms give
            // NON_EXPANDABLE and 13 give COLLAPSED. Entries of any other type fall through to
            // COLLAPSED.
            if (items == null || items.size() <= 12) {
                return CardViewHolder.ExpandState.NON_EXPANDABLE;
            }
        }
        return CardViewHolder.ExpandState.COLLAPSED;
    }
}
