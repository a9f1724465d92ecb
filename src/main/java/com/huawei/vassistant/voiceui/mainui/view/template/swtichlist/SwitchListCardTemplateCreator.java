/*
 * Registers the switch-list card template under id 106 and the name "SwitchListCard", inflates its
 * card layout into a SwitchListCardViewHolder, and picks the expand state from the row count.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.swtichlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.phonebase.util.CollectionUtil;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

public class SwitchListCardTemplateCreator implements CardTemplateCreatorInterface {
    private static final int TEMPLATE_ID = 106;
    private static final String TEMPLATE_NAME = "SwitchListCard";

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int animationIndex) {
        View view = VoiceUiUtil.getEmuiInflater(context).inflate(R.layout.va_card_switchlist,
                parent, false);
        return new SwitchListCardViewHolder(view, animationIndex);
    }

    @Override
    public CardViewHolder.ExpandState getExpandState(ViewEntry cardEntry) {
        // A card without template data starts collapsed.
        if (cardEntry.getTemplateData() == null) {
            return CardViewHolder.ExpandState.COLLAPSED;
        }
        // Up to four rows can't expand: 4 rows give NON_EXPANDABLE, 5 rows give COLLAPSED.
        return CollectionUtil.size(cardEntry.getTemplateData().getDataList()) <= 4
                ? CardViewHolder.ExpandState.NON_EXPANDABLE : CardViewHolder.ExpandState.COLLAPSED;
    }

    @Override
    public int getTemplateId() {
        return TEMPLATE_ID;
    }

    @Override
    public String getTemplateName() {
        return TEMPLATE_NAME;
    }
}
