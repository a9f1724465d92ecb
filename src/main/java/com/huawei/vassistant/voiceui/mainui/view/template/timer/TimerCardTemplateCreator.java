/*
 * Registers the "TimerCard" template with id 107. It builds a TimerViewEntry for each incoming
 * conversation card and pairs it with a TimerCardViewHolder inflated from the timer layout. The
 * holder relies on receiving this entry subclass to run the countdown.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.timer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

/**
 * Timer template creator
 *
 */
public class TimerCardTemplateCreator implements CardTemplateCreatorInterface {

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiConversationCard) {
        // A TimerViewEntry is created instead of a plain entry, because TimerCardViewHolder only
        // reads durations and runs the countdown when the bound entry is a TimerViewEntry.
        ViewEntry viewEntry = new TimerViewEntry(getTemplateId(), getTemplateName());
        viewEntry.setCard(uiConversationCard);
        return viewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        // The layout is inflated through VoiceUiUtil's inflater and is not attached to the parent,
        // leaving attachment to the list.
        final View view = VoiceUiUtil.getEmuiInflater(context)
            .inflate(R.layout.va_card_timer, parent, false);
        return new TimerCardViewHolder(view, viewType);
    }

    @Override
    public String getTemplateName() {
        return "TimerCard";
    }

    @Override
    public int getTemplateId() {
        return 107;
    }
}
