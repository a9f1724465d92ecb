/*
 * Registers the TextBf card template under id 103 and name "TextBfCard". It inflates
 * va_card_textbf into a TextBfCardViewHolder for each card.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.textbf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;

/**
 * TextBf卡片新方式实现模板
 */
public class TextBfCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public int getTemplateId() {
        return 103;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int cardType) {
        // The parent is passed only for layout parameters; with attachToRoot set to false, the
        // list attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.va_card_textbf, parent, false);
        return new TextBfCardViewHolder(view, cardType);
    }

    @Override
    public String getTemplateName() {
        return "TextBfCard";
    }
}
