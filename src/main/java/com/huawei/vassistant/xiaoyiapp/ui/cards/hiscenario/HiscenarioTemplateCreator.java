/*
 * Builds view holders for the scene card template and decides which side its avatar appears on.
 * The view holder wraps a freshly inflated layout. The avatar side comes from the "avatarType"
 * string inside the JSON stored under "cardData" in the card's template data. When that data is
 * absent or unusable, the left avatar is used.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.hiscenario;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.card.viewholder.CardViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;
import com.huawei.vassistant.xiaoyiapp.R;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场景卡片模板创建器
 *
 */
public class HiscenarioTemplateCreator implements CardTemplateCreatorInterface {
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent, int viewType) {
        LayoutInflater inflater = VoiceUiUtil.getEmuiInflater(context);
        // Not attached to the parent here; the list adds the view itself.
        return new HiscenarioViewHolder(inflater.inflate(R.layout.hiscenario_layout,
            parent, false), viewType);
    }

    @Override
    public String getTemplateName() {
        return "scenarioCardTemplate";
    }

    @Override
    public int getTemplateId() {
        return 205;
    }

    @Override
    public CardViewHolder.AvatarType getAvatarType(UiConversationCard card) {
        // A card without template data falls back to the left avatar.
        return Optional.of(card)
            .map(UiConversationCard::getTemplateData)
            .map(HiscenarioTemplateCreator::parseAvatarType)
            .orElse(CardViewHolder.AvatarType.LEFT_AVATAR);
    }

    public static CardViewHolder.AvatarType parseAvatarType(UiConversationCard.TemplateData templateData) {
        String infos = templateData.getValue("cardData");
        try {
            // Malformed JSON, a missing "avatarType" key or a name that is not an AvatarType
            // constant all fall back to LEFT_AVATAR.
            return CardViewHolder.AvatarType.valueOf(new JSONObject(infos).getString("avatarType"));
        } catch (JSONException | IllegalArgumentException exception) {
            VaLog.warn("HiscenarioTemplateCreator", "JSONException");
            return CardViewHolder.AvatarType.LEFT_AVATAR;
        }
    }
}
