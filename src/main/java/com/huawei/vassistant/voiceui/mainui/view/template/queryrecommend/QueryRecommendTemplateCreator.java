/*
 * Builds an AgentChatHeaderViewEntry from a conversation card's parameters and creates the view
 * holder that renders it, under template id 220 and the name "QueryRecommendList". The card field
 * "type" becomes the entry type, "text" becomes the summary and "list" becomes the question list.
 * The view holder then decides visibility and tap state from these entry values and the cached
 * agent.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.queryrecommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.agent.AgentChatHeaderViewEntry;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;

/**
 * 查询推荐模板
 *
 */
public class QueryRecommendTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiCard) {
        AgentChatHeaderViewEntry entry = new AgentChatHeaderViewEntry(getTemplateId(), getTemplateName());
        JsonObject cardObj = getCardParams(uiCard);
        String type = JsonUtil.getString(cardObj, "type");
        String message = JsonUtil.getString(cardObj, "text");
        // Each array element is read with getAsString, so the elements are expected to be strings
        // or other JSON primitives.
        JsonArray queryListArr = JsonUtil.getJsonArray(cardObj, "list");
        ArrayList<String> items = new ArrayList<>();
        // A missing or empty "list" gives an empty question list rather than null, which the view
        // holder treats as no data and hides the question list.
        if (queryListArr != null && !queryListArr.isEmpty()) {
            for (JsonElement jsonElement : queryListArr) {
                items.add(jsonElement.getAsString());
            }
        }
        entry.setSummaryContent(message);
        entry.setQuestionList(items);
        entry.setType(type);
        return entry;
    }


    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int cardType) {
        // The holder looks up its header, summary, tips and question views in this layout.
        View itemView = LayoutInflater.from(context).inflate(
            R.layout.agent_header_card_layout, parent, false);
        return new QueryRecommendCardViewHolder(itemView, cardType);
    }

    @Override
    public CardViewHolder.AvatarType getAvatarType(UiConversationCard uiCard) {
        // These cards are always shown without an avatar.
        return CardViewHolder.AvatarType.NONE_AVATAR;
    }

    @Override
    public int getTemplateId() {
        return 220;
    }

    @Override
    public String getTemplateName() {
        return "QueryRecommendList";
    }

    @Override
    public String getLastWord(@NonNull ViewEntry entry) {
        // These cards provide no last word.
        return "";
    }
}
