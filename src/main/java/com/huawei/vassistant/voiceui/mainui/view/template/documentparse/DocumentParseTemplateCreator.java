/*
 * Turns a card's parameters into a DocumentParseCardViewEntry and inflates its holder. The text
 * field becomes the summary, each element of the list array becomes a question string, and type is
 * copied as is. The template id and name tie this creator to entries of that card kind.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.documentparse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;

import java.util.ArrayList;

/**
 * DocumentParseTemplateCreator
 * 摘要作答卡片
 */
public class DocumentParseTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        DocumentParseCardViewEntry entry =
                new DocumentParseCardViewEntry(getTemplateId(), getTemplateName());
        JsonObject templateContent = getCardParams(card);
        String type = JsonUtil.getString(templateContent, "type");
        String content = JsonUtil.getString(templateContent, "text");
        JsonArray array = JsonUtil.getJsonArray(templateContent, "list");
        ArrayList<String> queryList = new ArrayList<>();
        // A missing or empty list array yields an empty, non-null question list, which the holder
        // treats as no questions and hides. Each element must be a JSON primitive; otherwise
        // getAsString throws and no entry is returned.
        if (array != null && !array.isEmpty()) {
            for (JsonElement jsonElement : array) {
                queryList.add(jsonElement.getAsString());
            }
        }
        entry.setSummaryContent(content);
        entry.setQuestionList(queryList);
        entry.setType(type);
        return entry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup viewGroup, int type) {
        // attachToRoot is false so the list's parent can add the view itself, while viewGroup
        // still supplies the layout params.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.document_parse_card_layout, viewGroup, false);
        return new DocumentParseCardViewHolder(view, type);
    }

    @Override
    public int getTemplateId() {
        return 216;
    }

    @Override
    public String getTemplateName() {
        return "TextWithList";
    }
}
