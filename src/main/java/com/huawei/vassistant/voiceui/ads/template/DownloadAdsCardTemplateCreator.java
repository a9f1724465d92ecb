/*
 * Registers the "appAdsCard" conversation card template with id 113 and a left-side avatar.
 * createViewHolder inflates va_card_download_ads and hands the view and layout value to
 * DownloadAdsCardViewHolder. The same template name tags the card operations that the list adapter
 * submits.
 */
package com.huawei.vassistant.voiceui.ads.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

/**
 * 卡片模板创造器
 */
public class DownloadAdsCardTemplateCreator implements CardTemplateCreatorInterface {

    /**
     * Also used by DownloadAdsCardListAdapter when submitting card operation responses.
     */
    public static final String TEMPLATE_NAME = "appAdsCard";

    private static final int CARD_TEMPLATE_ID = 113;

    @Override
    public String getTemplateName() {
        return TEMPLATE_NAME;
    }

    @Override
    public CardViewHolder.AvatarType getAvatarType(UiConversationCard card) {
        // Every card of this template gets a left avatar, whatever the card holds.
        return CardViewHolder.AvatarType.LEFT_AVATAR;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int layout) {
        LayoutInflater inflater = VoiceUiUtil.getEmuiInflater(context);
        View view = inflater.inflate(R.layout.va_card_download_ads, parent, false);
        return new DownloadAdsCardViewHolder(view, layout);
    }

    @Override
    public int getTemplateId() {
        return CARD_TEMPLATE_ID;
    }
}
