/*
 * Maps a card with template id 210 and name "SettingJump" to a SettingJumpViewEntry. It reads the
 * "items" array from the card params and copies intentname and text from the first element only.
 * It also builds the matching view holder from the setting jump layout.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.settingjump;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

/**
 * SettingJump creator
 *
 */

public class SettingJumpTemplateCreator implements CardTemplateCreatorInterface {
    private static final int ID = 210;
    private static final String TAG = "SettingJumpTemplateCreator";

    @Override
    public int getTemplateId() {
        return ID;
    }

    @Override
    public String getTemplateName() {
        return "SettingJump";
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        // A null card falls back to the interface's default entry, which is not a
        // SettingJumpViewEntry, so the holder will not bind text or jump for it.
        if (card == null) {
            return CardTemplateCreatorInterface.super.createTemplateViewEntry(card);
        }
        SettingJumpViewEntry entry = new SettingJumpViewEntry(getTemplateId(), getTemplateName());
        entry.setCard(card);
        JsonObject jsonObject = getCardParams(card);
        // Missing params, an empty or absent "items" array, or a non-object first item all return
        // the entry holding the card but with its intent name and text left null.
        if (jsonObject == null) {
            VaLog.i(TAG, "createTemplateViewEntry jsonObject null");
            return entry;
        }
        JsonArray items = JsonUtil.getJsonArray(jsonObject, "items");
        if (items == null || items.size() == 0) {
            VaLog.i(TAG, "createTemplateViewEntry jsonItems null");
            return entry;
        }
        // Only the first item is used; any further items in the array are ignored.
        JsonObject oneItems = JsonUtil.getJsonObjectAt(items, 0);
        if (oneItems == null) {
            VaLog.i(TAG, "createTemplateViewEntry oneItems null");
            return entry;
        }

        entry.setIntentname(JsonUtil.getString(oneItems, "intentname"));
        entry.setText(JsonUtil.getString(oneItems, "text"));
        return entry;
    }
    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent,
            int templateId) {
        LayoutInflater inflater = VoiceUiUtil.getEmuiInflater(context);
        View view = inflater.inflate(R.layout.va_card_setting_jump, parent, false);
        return new SettingJumpCardViewHolder(view, templateId);
    }
}
