/*
 * Registers the loading card template under id 219 and name "LoadingAnimCard". Its view holder is
 * a LoadingCardViewHolder wrapped around the inflated loading card layout.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;

/**
 * Loading卡片模板
 *
 */
public class LoadingTemplateCreator implements CardTemplateCreatorInterface {

    @Override
    public BaseViewHolder createViewHolder(Context activity, ViewGroup parent, int cardType) {
        // Inflated without attaching to the parent, so this call does not add the view to the
        // parent.
        View layout = LayoutInflater.from(activity).inflate(R.layout.va_loading_card, parent, false);
        return new LoadingCardViewHolder(layout, cardType);
    }

    @Override
    public int getTemplateId() {
        return 219;
    }

    @Override
    public String getTemplateName() {
        return "LoadingAnimCard";
    }


    @Override
    public String getLastWord(@NonNull ViewEntry viewEntry) {
        return "";
    }
}
