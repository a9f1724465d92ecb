/*
 * Supplies the card template with id 67 and name "instructionRecommend". createViewHolder inflates
 * user_guide_card_item with the parent's layout params and wraps it, with the view type, in a
 * UserUndertakesGuideCardViewHolder that does all later binding.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.userguidecard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;

/**
 * Generate view
 *
 */
public class UserUndertakesGuideCardCreator implements CardTemplateCreatorInterface {
    @Override
    public int getTemplateId() {
        return 67;
    }

    @Override
    public String getTemplateName() {
        return "instructionRecommend";
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        View convertView;
        LayoutInflater factory = LayoutInflater.from(context);
        // Passing the parent with attachToRoot false gives the root view the parent's layout
        // params but leaves it unattached.
        convertView = factory.inflate(R.layout.user_guide_card_item, parent, false);
        return new UserUndertakesGuideCardViewHolder(convertView, viewType);
    }
}
