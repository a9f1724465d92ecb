/*
 * Supplies the card template for the user's own spoken or typed message, with template id 1 and
 * name HumanMsgCard. createTemplateViewEntry yields a HumanMsgViewEntry per card, and
 * createViewHolder inflates the row layout and wraps it in a HumanMsgViewHolder, which later binds
 * the text. getLastWord reports the entry's text, and getAvatarType places the avatar on the right
 * for every card.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.humanmsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.service.api.emui.EmuiService;

/**
 * 用户文本卡片创建类
 */
public class HumanMsgCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public int getTemplateId() {
        return 1;
    }

    @Override
    public String getLastWord(@NonNull ViewEntry entry) {
        // The last word for this card is simply the whole text held by the entry.
        return entry.getText();
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard viewEntry) {
        ViewEntry humanMsgViewEntry = new HumanMsgViewEntry(getTemplateId(), getTemplateName());
        // Each call returns a new entry flagged as not reusable; the incoming card itself is not
        // read here.
        humanMsgViewEntry.setCanReUsed(false);
        return humanMsgViewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int parentWindowType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false, so the parent only supplies layout params and
        // attaching the row is left to the list.
        View view = layoutInflater.inflate(R.layout.va_listitem_message_human_default,
                parent, false);
        View messageHumanLl = view.findViewById(R.id.message_human_ll);
        TextView humanTextView = view.findViewById(R.id.tv_human_text);
        // The message container's start margin is forced to 0 here;
        // HumanMsgViewHolder.setSelectMode later rewrites its left margin when select mode
        // changes.
        ViewUtil.setMarginStart2(messageHumanLl, 0);
        EmuiService emuiService = VoiceRouter.createService(EmuiService.class);
        // When the blur feature is not enabled, the container gets the non-blurred background
        // drawable in place of the layout's own.
        if (!emuiService.getBlurFeatureEnabled()) {
            messageHumanLl.setBackground(context.getDrawable(R.drawable.chatrecord_noblur_item_bg));
        }

        return new HumanMsgViewHolder(view, parentWindowType);
    }

    @Override
    public CardViewHolder.AvatarType getAvatarType(UiConversationCard viewEntry) {
        return CardViewHolder.AvatarType.RIGHT_AVATAR;
    }

    @Override
    public String getTemplateName() {
        return "HumanMsgCard";
    }
}
