/*
 * Supplies the chips card to the card-template system: a fixed template id and name identify it,
 * and each view holder request builds the card's view and wraps it in a ChipsCardViewHolder.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.chips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

/**
 * chips card
 *
 */
public class ChipsCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public int getTemplateId() {
        return 104;
    }

    @Override
    public String getTemplateName() {
        return "ChipsCard";
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup, int viewType) {
        // Inflating with attachToRoot false lets the parent supply layout params while the caller
        // decides when the view is attached.
        View view = VoiceUiUtil.getEmuiInflater(context)
                .inflate(R.layout.va_card_chips, viewGroup, false);
        return new ChipsCardViewHolder(view, viewType);
    }
}
