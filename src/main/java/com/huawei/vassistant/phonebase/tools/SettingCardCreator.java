/*
 * Builds a generic switch list card payload for one named setting, using the same template and
 * header as the conversation card. The caller's title serves as the row text, the title data and
 * the target. The cardData string is passed through unchanged under the "cardDate" data key, and
 * isEnable is rendered as the "on" or "off" switch value.
 */
package com.huawei.vassistant.phonebase.tools;

import android.content.Context;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.Map;

/**
 * Setting card creator
 *
 */
public class SettingCardCreator {
    public static DisplayCardPayload createSettingCard(String cardData ,@NonNull String title, boolean isEnable) {
        Context context = VassistantConfig.getAppContext();
        Map<String, String> listItemData = new ArrayMap<>(2);
        // title must be non-null, because the same value feeds the row, the card's title data and
        // the target mapper.
        listItemData.put("title", title);
        listItemData.put("switch", isEnable ? "on" : "off");

        JsonObject settingsData = new JsonObject();
        // The key withSettings is also the value named by the textView4 attribute mapper below,
        // besides labelling the header link.
        settingsData.addProperty("withSettings", context.getString(R.string.more_items));
        return DisplayCardBuilder.builder()
                .addDataMapper("card_title_more", settingsData.toString())
                .addAttrMapper("card_title_more", context.getString(R.string.more_items))
                .setTemplateName("SwitchListCard")
                .setCardTitle(context.getString(R.string.skill_setting_title))
                .setCardTitleId("CommonSetting")
                .setCardTitleImg("icon_settings")
                .addDataMapper("title", title)
                .addDataMapper("cardDate", cardData)
                .addDataMapper("target", title)
                .addAttrMapper("textView2", "title")
                .addAttrMapper("switchbutton", "switch")
                .addAttrMapper("textView4", "withSettings")
                .addListData(listItemData)
                .setIsNeedShowIndex(false)
                .build();
    }
}
