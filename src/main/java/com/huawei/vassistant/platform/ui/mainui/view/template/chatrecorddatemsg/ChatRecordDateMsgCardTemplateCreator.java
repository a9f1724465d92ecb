/*
 * Builds the list entries and view holders for date divider rows in the chat record list.
 * createTemplateViewEntry wraps a conversation card in a plain ViewEntry with this creator's
 * template id and name, and createViewHolder inflates the date layout into a
 * ChatRecordDateViewHolder. Rows of this type show no avatar and give "" as their last word.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.chatrecorddatemsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

public class ChatRecordDateMsgCardTemplateCreator implements CardTemplateCreatorInterface {

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiConversationCard) {
        String templateName = getTemplateName();
        // A plain ViewEntry is enough here because the holder only reads the entry's text.
        ViewEntry entry = new ViewEntry(getTemplateId(), templateName);
        UiConversationCard.TemplateData templateData = uiConversationCard.getTemplateData();
        entry.setCard(uiConversationCard);
        entry.setCardId(uiConversationCard.getId());
        // The dialog id is read from the card's template data under "dialog_id".
        entry.setDialogId(templateData.getValue("dialog_id"));
        entry.getAnimateStatusInfo().setStatus(2);
        return entry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates with attachToRoot false so the RecyclerView-style parent adds the view itself
        // while its layout params still apply.
        View view = inflater.inflate(R.layout.va_listitem_chatrecord_date_view, parent, false);
        return new ChatRecordDateViewHolder(view, viewType);
    }

    @Override
    public int getTemplateId() {
        // Returns the same fixed id that createTemplateViewEntry gives each entry.
        return 3;
    }

    @Override
    public String getTemplateName() {
        return "ChatRecordDateMsgCard";
    }

    @Override
    public CardViewHolder.AvatarType getAvatarType(UiConversationCard uiConversationCard) {
        return CardViewHolder.AvatarType.NONE_AVATAR;
    }

    @Override
    public String getLastWord(@NonNull ViewEntry viewEntry) {
        // Date rows add no words to the conversation, so the last word is always empty.
        return "";
    }
}
