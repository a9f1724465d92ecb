/*
 * Registers the app download list card under the name "appAgdCard", the same label the list
 * adapter sends in its reports, and a fixed numeric id. It puts the avatar on the left for every
 * card. createViewHolder inflates va_card_download_agd through the EMUI inflater without attaching
 * it to the parent, then wraps it in a DownloadAgdCardViewHolder.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.agd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

/**
 * app应用中心列表类型卡片模板创建
 */
public class DownloadAgdCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public String getTemplateName() {
        return "appAgdCard";
    }

    @Override
    public int getTemplateId() {
        return 116;
    }

    @Override
    public CardViewHolder.AvatarType getAvatarType(UiConversationCard card) {
        // The card argument is not read, so every card gets the left avatar.
        return CardViewHolder.AvatarType.LEFT_AVATAR;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        View resultView =
                VoiceUiUtil.getEmuiInflater(context)
                        .inflate(R.layout.va_card_download_agd, parent, false);
        return new DownloadAgdCardViewHolder(resultView, viewType);
    }
}
