/*
 * Turns a conversation card for template 221 "movieTicket" into a MoiveViewEntry parsed from its
 * card parameters, and inflates the seat_card_view layout into a MovieViewHolder that renders it.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.movieticket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.R;

/**
 * Creates the movie ticket card template.
 *
 */
public class MovieTicketCreator implements CardTemplateCreatorInterface {

    private static final String TAG = "MovieTicketCreator";

    @Override
    public int getTemplateId() {
        return 221;
    }

    @Override
    public String getTemplateName() {
        return "movieTicket";
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard conversationCard) {
        // A missing parameter object and a failed parse both fall back to an empty entry, so this
        // method never returns null and the holder sees null fields instead.
        JsonElement card = getCardParams(conversationCard);
        if (card == null) {
            VaLog.error(TAG, "cardParams is null");
            return new MoiveViewEntry();
        }
        MoiveViewEntry viewEntry = GsonUtils.fromJsonSanitized(card.toString(), MoiveViewEntry.class);
        if (viewEntry == null) {
            VaLog.error(TAG, "gson fail");
            viewEntry = new MoiveViewEntry();
        }
        return viewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int type) {
        // attachToRoot is false: the parent only supplies layout params, and attaching the view is
        // left to the caller.
        View contentView = LayoutInflater.from(context).inflate(R.layout.seat_card_view, parent, false);
        return new MovieViewHolder(contentView, type);
    }
}
