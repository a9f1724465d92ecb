/*
 * Supplies the single-text card template to the card framework. It inflates the single-text layout
 * into a SingleTextCardViewHolder and identifies itself by template id 111 and the name
 * "SingleTextCard".
 */
package com.huawei.vassistant.voiceui.mainui.view.template.singletext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;

/**
 * 功能描述:
 * SingleText 模板创建类
 *
 */
public class SingleTextCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parentView, int viewType) {
        // With attachToRoot false, the parent only supplies layout parameters, and adding the view
        // to the parent is left to the host list.
        View viewLayout = LayoutInflater.from(context).inflate(R.layout.va_card_singletext,
                parentView, false);
        return new SingleTextCardViewHolder(viewLayout, viewType);
    }

    @Override
    public int getTemplateId() {
        return 111;
    }

    @Override
    public String getTemplateName() {
        return "SingleTextCard";
    }
}
