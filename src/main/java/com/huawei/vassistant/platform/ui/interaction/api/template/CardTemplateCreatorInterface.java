/*
 * Contract for a card template: it names the template, gives its numeric id, and creates view
 * holders for it. Default methods cover the rest. A card is wrapped in a ViewEntry carrying the
 * template's id and name, a fixed placeholder serves as the last-word text, and cards are
 * non-expandable. Card parameters are read from the card's template data, and the avatar type
 * follows the app flag.
 */
package com.huawei.vassistant.platform.ui.interaction.api.template;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;

import java.util.Optional;

public interface CardTemplateCreatorInterface {
    String getTemplateName();

    int getTemplateId();

    BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType);

    /**
     * The entry gets this creator's id and name, which CardRecyclerViewUtil matches and compares
     * when removing cards.
     */
    default ViewEntry createTemplateViewEntry(UiConversationCard card) {
        ViewEntry entry = new ViewEntry(getTemplateId(), getTemplateName());
        entry.setCard(card);
        return entry;
    }

    /**
     * Returns the same bracketed placeholder for every entry; templates that summarize their
     * content override this.
     */
    default String getLastWord(@NonNull ViewEntry entry) {
        return "[卡片]";
    }

    default CardViewHolder.ExpandState getExpandState(ViewEntry entry) {
        return CardViewHolder.ExpandState.NON_EXPANDABLE;
    }

    /**
     * Follows template data, then its "cardInfo" string, parses that string as JSON and takes the
     * "cardParams" object. A null card, missing data, or a parse that yields null gives null
     * rather than an exception.
     */
    default JsonObject getCardParams(UiConversationCard card) {
        return Optional.ofNullable(card)
                .map(UiConversationCard::getTemplateData)
                .map(data -> data.getValue("cardInfo"))
                .flatMap(cardInfoStr -> Optional.ofNullable(
                        GsonUtils.fromJsonSanitized(cardInfoStr, JsonObject.class)))
                .map(jsonObject -> JsonUtil.getJsonObject(jsonObject, "cardParams"))
                .orElse(null);
    }

    /**
     * In the Xiaoyi app cards get a left avatar; otherwise none.
     */
    default CardViewHolder.AvatarType getAvatarType(UiConversationCard card) {
        return FeatureCustUtil.isXiaoyiApp ? CardViewHolder.AvatarType.LEFT_AVATAR : CardViewHolder.AvatarType.NONE_AVATAR;
    }
}
