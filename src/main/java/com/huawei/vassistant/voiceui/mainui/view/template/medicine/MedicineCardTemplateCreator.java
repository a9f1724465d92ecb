/*
 * Creates medicine encyclopedia cards. createViewHolder inflates the medicine card through data
 * binding and wraps the binding in a MedicineViewHolder. createTemplateViewEntry hands the card
 * parameters to MedicineParser, which returns a MedicineBean. The id 118 and name
 * "encyclopedia-medicineInfo" match what the parser stamps on the bean, and every card starts
 * collapsed.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.medicine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.MedicineCardBinding;

public class MedicineCardTemplateCreator implements CardTemplateCreatorInterface {

    @Override
    public BaseViewHolder createViewHolder(Context activity, ViewGroup parent, int cardType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // Inflating through DataBindingUtil yields the generated binding, which the holder uses to
        // reach its views and set its data.
        MedicineCardBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.medicine_card, parent, false);
        return new MedicineViewHolder(binding, cardType);
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        JsonObject jsonContent = getCardParams(card);
        return MedicineParser.parseMedicine(jsonContent);
    }

    @Override
    public String getTemplateName() {
        return "encyclopedia-medicineInfo";
    }

    @Override
    public int getTemplateId() {
        return 118;
    }

    @Override
    public CardViewHolder.ExpandState getExpandState(ViewEntry viewEntry) {
        return CardViewHolder.ExpandState.COLLAPSED;
    }
}
