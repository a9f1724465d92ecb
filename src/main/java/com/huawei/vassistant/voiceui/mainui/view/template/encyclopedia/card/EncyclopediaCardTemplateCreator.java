/*
 * Turns a conversation card into an encyclopedia view entry and creates the data-bound view holder
 * that renders it. createTemplateViewEntry pulls the card parameters, buildViewEntry picks a card
 * type from the shape of the items array, and EncyclopediaParser builds the entry from the
 * template id, that type and the JSON. The template id 114 and name returned here tie such entries
 * to this creator.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.databinding.EncyclopediaTextViewBinding;
import com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.EncyclopediaParser;

/**
 * 电子百科卡片模板创建类
 */
public class EncyclopediaCardTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard uiCard) {
        VaLog.d("EncyclopediaCardTemplateCreator", "createTemplateViewEntry");
        JsonObject cardParams = getCardParams(uiCard);
        ViewEntry viewEntry = buildViewEntry(cardParams);
        VaLog.d("EncyclopediaCardTemplateCreator", "viewEntry {}", viewEntry.getTemplateId());
        return viewEntry;
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        // Inflates the encyclopedia layout through data binding and hands the binding to the
        // holder, which keeps it to bind the entry and reach the list panel.
        return new EncyclopediaListViewHolder((EncyclopediaTextViewBinding) DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.encyclopedia_text_view, parent, false),
            viewType);
    }

    /**
     * Chooses cardType from the first item and the item count, checked in this order: a first item
     * without brief gives 3, more than one item gives 2, otherwise 0 when it has an image and 1
     * when not. For example, two items that both have a brief give 2, while several items whose
     * first lacks a brief still give 3, because the brief check runs first.
     */
    public final ViewEntry buildViewEntry(JsonObject json) {
        int cardType;
        JsonArray itemArray = JsonUtil.getJsonArray(json, "items");
        JsonObject item = JsonUtil.getJsonObjectAt(itemArray, 0);
        if (!item.has("brief")) {
            cardType = 3;
        } else if (itemArray.size() > 1) {
            cardType = 2;
        } else {
            cardType = item.has("image") ? 0 : 1;
        }
        VaLog.info("EncyclopediaCardTemplateCreator", "cardType {}", cardType);
        // The chosen type goes to the parser together with the template id and the whole JSON, not
        // just the items array.
        return EncyclopediaParser.parseGenericInfo(getTemplateId(), cardType, json);
    }

    @Override
    public int getTemplateId() {
        return 114;
    }

    @Override
    public String getTemplateName() {
        return "encyclopedia-genericInfo";
    }
}
