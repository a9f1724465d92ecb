/*
 * Registers template 70, "ThumbnailMessageCard": creates a ThumbnailMsgViewHolder over the
 * inflated thumbnail_message_view layout, places the card on the right-avatar side, and gives a
 * fixed "[图片]" text as the conversation preview.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.thumbnailmsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.R;

public class ThumbnailMsgCardCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the list attach the view itself while still using
        // the parent's layout parameters.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.thumbnail_message_view, parent, false);
        return new ThumbnailMsgViewHolder(view, viewType);
    }

    @Override
    public CardViewHolder.AvatarType getAvatarType(UiConversationCard uiConversationCard) {
        return CardViewHolder.AvatarType.RIGHT_AVATAR;
    }

    @Override
    public int getTemplateId() {
        return 70;
    }

    @Override
    public String getTemplateName() {
        return "ThumbnailMessageCard";
    }

    @Override
    public String getLastWord(@NonNull ViewEntry view) {
        // The preview text is the same for every image card and does not depend on the entry.
        return "[图片]";
    }
}
