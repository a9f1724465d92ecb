/*
 * Creates the play-audio card: createTemplateViewEntry wraps a non-null conversation card in a
 * PlayAudioCardViewEntry, and createViewHolder inflates the play-audio layout into a
 * PlayAudioCardViewHolder. The id 115 and the name given to the entry are the same values that
 * getTemplateId and getTemplateName return, so a change to one must be matched in the other.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;

public class PlayAudioCardTemplateCreator implements CardTemplateCreatorInterface {

    public PlayAudioCardTemplateCreator() {
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // A null card produces no entry, so callers must handle a null return.
        if (card == null) {
            return null;
        }
        ViewEntry viewEntry = new PlayAudioCardViewEntry(115, "PlayAudioCard");
        viewEntry.setCard(card);
        return viewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.va_card_play_audio, parent, false);
        return new PlayAudioCardViewHolder(itemView, viewType);
    }

    @Override
    public int getTemplateId() {
        return 115;
    }

    @Override
    public String getTemplateName() {
        return "PlayAudioCard";
    }
}
