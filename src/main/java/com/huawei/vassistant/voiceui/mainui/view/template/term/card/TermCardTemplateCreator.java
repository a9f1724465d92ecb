/*
 * Registers the term card with the card framework under template id 129 and name
 * "encyclopedia-term", the same values TermParser gives TermViewEntry. It turns a card's
 * parameters into the entry through TermParser and inflates TermCardViewBinding into a
 * TermViewHolder.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.term.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.databinding.TermCardViewBinding;
import com.huawei.vassistant.voiceui.mainui.view.template.term.TermParser;

public class TermCardTemplateCreator implements CardTemplateCreatorInterface {

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // The card's parameter object is passed straight to TermParser.parseTermEntry.
        return TermParser.parseTermEntry(getCardParams(card));
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        TermCardViewBinding binding = TermCardViewBinding.inflate(LayoutInflater.from(context), parent, false);
        // The binding is inflated without attaching it to parent. viewType becomes the holder's
        // cardPos argument.
        return new TermViewHolder(binding, viewType);
    }

    @Override
    public CardViewHolder.ExpandState getExpandState(ViewEntry currentCardEntry) {
        // Every term entry gets DYNAMIC, whatever it contains.
        return CardViewHolder.ExpandState.DYNAMIC;
    }

    @Override
    public int getTemplateId() {
        // Must match the template id TermParser passes to TermViewEntry.
        return 129;
    }

    @Override
    public String getTemplateName() {
        return "encyclopedia-term";
    }
}
