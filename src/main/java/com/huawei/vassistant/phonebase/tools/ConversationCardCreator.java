/*
 * Builds the display card payload for a one-row switch list card holding the conversation setting.
 * The row title depends on whether the device reports full-duplex capability, and the switch state
 * is rendered as the string "on" or "off". The header, the "more items" link and the template are
 * fixed, and all text is resolved through the context returned by
 * VassistantConfig.getAppContext().
 */
package com.huawei.vassistant.phonebase.tools;

import android.content.Context;
import android.util.ArrayMap;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.sdkframe.FullDuplexSupporter;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.Map;

/**
 * Conversation card creator
 *
 */
public class ConversationCardCreator {
    public static DisplayCardPayload createConversationCard(boolean isSwitchOn) {
        Context context = VassistantConfig.getAppContext();
        // Holds the single list row; its keys "title" and "switch" are the names that the
        // attribute mappers below bind to textView2 and switchbutton.
        Map<String, String> listItemData = new ArrayMap<>(3);
        // Full-duplex-capable devices label the row with the intelligent listening title, and all
        // other devices use the continue-dialog title.
        if (FullDuplexSupporter.isDeviceFullDuplexCapable()) {
            listItemData.put("title", context.getString(R.string.intelligent_listening_title));
        } else {
            listItemData.put("title", context.getString(R.string.continue_dialog_switch_title));
        }
        // The template reads the switch state as text, so true becomes "on" and false becomes
        // "off".
        listItemData.put("switch", isSwitchOn ? "on" : "off");

        JsonObject settingsData = new JsonObject();
        // Serialized as {"withSettings": <more items text>} and attached under card_title_more, so
        // the header link carries its label as data.
        settingsData.addProperty("withSettings", context.getString(R.string.more_items));
        return DisplayCardBuilder.builder()
                .addDataMapper("card_title_more", settingsData.toString())
                .addAttrMapper("card_title_more", context.getString(R.string.more_items))
                .setTemplateName("SwitchListCard")
                .setCardTitle(context.getString(R.string.skill_setting_title))
                .setCardTitleId("switchsetting")
                .setCardTitleImg("icon_settings")
                .addDataMapper("title", context.getString(R.string.continue_dialog_switch_title))
                .addDataMapper("target", "conversation")
                .addAttrMapper("textView2", "title")
                .addAttrMapper("switchbutton", "switch")
                .addListData(listItemData)
                .setIsNeedShowIndex(false)
                .build();
    }
}
