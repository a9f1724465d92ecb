/*
 * Registers the bottom placeholder card under FOOTER_CARD_ID and the name "Footer", and builds its
 * holder by inflating va_listitem_footer into a FooterViewHolder that keeps the card color.
 * Interface methods not overridden here come from the interface's default implementations.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;

/**
 * 占位卡片, 用于底部占位
 *
 */
public class FooterCardCreator implements CardTemplateCreatorInterface {
    @Override
    public int getTemplateId() {
        return TemplateCardConst.FOOTER_CARD_ID;
    }

    @Override
    public String getTemplateName() {
        return TemplateCardConst.FOOTER_CARD_NAME;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int cardColor) {
        // attachToRoot is false, so the parent only supplies layout params and attaching the view
        // is left to the caller.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.va_listitem_footer, parent, false);
        return new FooterViewHolder(view, cardColor);
    }

}
