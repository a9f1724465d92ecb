/*
 * Registers the greeting card with the template framework under id 213 and the name GreetingCard.
 * For each new card view it inflates the thumbnail layout into a GreetingCardViewHolder.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.xiaoyiapp.R;

/**
 * Creates the view holder of the greeting card.
 */
public class GreetingCardCreator implements CardTemplateCreatorInterface {

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup container, int parentWindowType) {
        VaLog.d("GreetingCardCreator", "createViewHolder");
        // The layout is inflated with attachToRoot false, so it takes the container's layout
        // params without being added to the container here.
        View subcard = LayoutInflater.from(context).inflate(R.layout.greeting_card_thumbnail_card_layout, container, false);
        return new GreetingCardViewHolder(subcard, parentWindowType);
    }

    @Override
    public int getTemplateId() {
        return 213;
    }

    @Override
    public String getTemplateName() {
        return "GreetingCard";
    }
}
