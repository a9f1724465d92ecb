/*
 * Registers the guide bubble card template, pairing template 137 with the name GuideBubbleCard;
 * createViewHolder inflates bubble_card_layout and wraps it in a BubbleCardViewHolder that carries
 * the window type.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.xiaoyiapp.R;

/**
 * 气泡布局
 *
 */
public class BubbleCardCreator implements CardTemplateCreatorInterface {

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int windowType) {
        // Passing false leaves adding the view to the list to the caller, while parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.bubble_card_layout, parent, false);
        return new BubbleCardViewHolder(itemView, windowType);
    }

    @Override
    public int getTemplateId() {
        return 137;
    }

    @Override
    public String getTemplateName() {
        return "GuideBubbleCard";
    }
}
