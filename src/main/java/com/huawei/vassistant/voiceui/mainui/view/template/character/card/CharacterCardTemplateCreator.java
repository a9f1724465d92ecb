/*
 * Supplies the card framework with what the Chinese-character encyclopedia card needs: it turns
 * the card's parameters into a view entry via CharacterParser, inflates the data-bound layout into
 * a CharacterViewHolder, and returns a fixed template name, id and expand behaviour.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.character.card;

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
import com.huawei.vassistant.voiceui.mainui.view.template.character.CharacterParser;

/**
 * 汉字卡片模板
 *
 */
public class CharacterCardTemplateCreator implements CardTemplateCreatorInterface {

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard conversationCard) {
        // The parsed entry must be a CharacterViewEntry; CharacterViewHolder.updateCardData
        // ignores entries of any other type.
        return CharacterParser.parseCharacterEntry(getCardParams(conversationCard));
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup, int cardViewType) {
        // The layout is inflated without attaching it to viewGroup, and the binding's root becomes
        // the holder's item view.
        return new CharacterViewHolder(
                DataBindingUtil.inflate(
                        LayoutInflater.from(context), R.layout.character_card_view, viewGroup, false),
                cardViewType);
    }

    @Override
    public String getTemplateName() {
        // CharacterViewHolder uses this same string as the report record type.
        return "encyclopedia-character";
    }

    @Override
    public int getTemplateId() {
        return 128;
    }

    @Override
    public CardViewHolder.ExpandState getExpandState(ViewEntry viewEntry) {
        // DYNAMIC is returned for every entry, whatever its content.
        return CardViewHolder.ExpandState.DYNAMIC;
    }
}
