/*
 * Registers the sub-banner card template under id 69 and the name SUBBANNER; each holder it
 * creates wraps a freshly inflated sub-banner layout in a SubBannerViewHolder.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;

public class SubBannerTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup container, int position) {
        // Inflated against the container for its layout params, but not attached to it.
        View itemContainerView = LayoutInflater.from(context)
                .inflate(R.layout.main_page_sub_banner_layout, container, false);
        return new SubBannerViewHolder(itemContainerView, position);
    }

    @Override
    public int getTemplateId() {
        return 69;
    }

    @Override
    public String getTemplateName() {
        return "SUBBANNER";
    }
}
