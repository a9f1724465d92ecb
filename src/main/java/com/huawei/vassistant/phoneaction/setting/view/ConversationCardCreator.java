/*
 * Builds the multi-turn conversation switch card. The localized switch title and an "on" or "off"
 * value from conversationStatus go into a small map, and a Gson object carries the localized
 * more-items text. Both are then passed along a fixed chain of DisplayCardBuilder calls together
 * with the card, layout and icon names.
 */
package com.huawei.vassistant.phoneaction.setting.view;

import android.content.Context;
import android.util.ArrayMap;

import com.google.gson.JsonObject;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.Map;

/**
 * 多轮对话设置卡片创建
 *
 */
public class ConversationCardCreator {
    /**
     * Resolved once per instance and used for every string resource lookup in this class.
     */
    public Context context = VassistantConfig.d();

    /**
     * 添加多轮对话开关卡片
     *
     * @param displayCardBuilder 卡片构建工具
     * @param conversationStatus 多轮对话开关状态
     */
    public void addSwitchCard(DisplayCardBuilder displayCardBuilder, boolean conversationStatus) {
        Map<String, String> switchValue = new ArrayMap<>(3);
        switchValue.put("title", context.getString(R.string.continue_dialog_switch_title));
        // true maps to "on" and false to "off"; these are the only two values produced.
        switchValue.put("switch", conversationStatus ? "on" : "off");
        JsonObject subJsonObject = new JsonObject();
        // Serializes to {"withSettings": <more-items text>}, the same payload the settings rows
        // use for their more-items entry.
        subJsonObject.addProperty("withSettings", context.getString(R.string.more_items));
        displayCardBuilder.b("card_title_more", subJsonObject.toString())
            .a("card_title_more", context.getString(R.string.more_items))
            .e("SwitchListCard").a(context.getString(R.string.skill_setting_title))
            .b("switchsetting")
            .c("icon_settings")
            .b("title", context.getString(R.string.continue_dialog_switch_title))
            .a("textView2", "title")
            .a("switchbutton", "switch")
            .a(switchValue)
            .a(false)
            .a();
    }
}
