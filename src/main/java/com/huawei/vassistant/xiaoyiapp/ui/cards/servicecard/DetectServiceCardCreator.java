/*
 * Registers the screen-detection card template under id 214 and the name "ReadImageCard". For each
 * card it makes a DetectServiceViewEntry carrying that id and name. It inflates
 * detect_service_list_layout into a DetectServiceViewHolder for the given parent window type, and
 * the card shows only a left avatar.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.servicecard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.R;

/**
 * 识屏卡片创建器
 *
 */
public class DetectServiceCardCreator implements CardTemplateCreatorInterface {
    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // The card argument is not used. Every entry gets this creator's id and name, and later
        // reads its card from the entry.
        return new DetectServiceViewEntry(getTemplateId(), getTemplateName());
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int parentType) {
        View view = LayoutInflater.from(context).inflate(R.layout.detect_service_list_layout, parent, false);
        // parentType is passed on. The holder later uses it to decide the click report flag.
        return new DetectServiceViewHolder(view, parentType);
    }

    @Override
    public CardViewHolder.AvatarType getAvatarType(UiConversationCard cardItem) {
        return CardViewHolder.AvatarType.LEFT_AVATAR_NO_RIGHT;
    }

    @Override
    public String getTemplateName() {
        return "ReadImageCard";
    }

    @Override
    public int getTemplateId() {
        return 214;
    }
}
