/*
 * Registers the navigation info card template under the name "NavigateInfoCard" and the id 112.
 * createViewHolder inflates va_card_navigate_info with the inflater from
 * VoiceUiUtil.getEmuiInflater and wraps it in a NavigateInfoCardViewHolder for the given card id.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.navigate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

/**
 * 导航卡片创建类
 *
 */
public class NavigateInfoTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public String getTemplateName() {
        return "NavigateInfoCard";
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int cardId) {
        LayoutInflater inflater = VoiceUiUtil.getEmuiInflater(context);
        // The parent supplies layout params for the XML root, and attachToRoot is false, so the
        // view is returned unattached for the caller to add.
        View view = inflater.inflate(R.layout.va_card_navigate_info, parent, false);
        return new NavigateInfoCardViewHolder(view, cardId);
    }

    @Override
    public int getTemplateId() {
        // NavigateInfoCardTemplate模板编号
        return 112;
    }
}
