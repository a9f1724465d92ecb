/*
 * Builds a settings switch card for a voice reply: a card title, a row label, an on or off state
 * and a link to more settings, each bound to a named view of the SwitchListCard template. Display
 * strings are read from the application context.
 */
package com.huawei.vassistant.phoneaction.commonsetting;

import android.content.Context;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.Map;

/**
 * 设置项卡片创建
 *
 */
public class SettingCardCreator {
    /**
     * Used only to read string resources; it is fetched once, when the creator is built.
     */
    public Context context = VassistantConfig.getContext();

    /**
     * 创建开关卡片
     *
     * @param title 标题
     * @param isOn 开关状态
     * @return 构造者
     */
    public DisplayCardBuilder createSwitchCard(@NonNull String title, boolean isOn) {
        DisplayCardBuilder builder = DisplayCardBuilder.create();
        Map<String, String> extra = new ArrayMap<>(2);
        extra.put("title", title);
        // The switch state is stored as the text on or off, which the switchbutton view binds to
        // under the key switch.
        extra.put("switch", isOn ? "on" : "off");

        JsonObject receiveMore = new JsonObject();
        receiveMore.addProperty("withSettings", context.getString(R.string.more_items));
        builder.addData("card_title_more", receiveMore.toString())
            .bindView("card_title_more", context.getString(R.string.more_items));
        builder.setTemplateName("SwitchListCard")
            .setTitle(context.getString(R.string.skill_setting_title))
            .setSkillType("CommonSetting")
            .setIcon("icon_settings")
            .addData("title", title)
            .bindView("textView2", "title")
            .bindView("switchbutton", "switch")
            .bindView("textView4", "withSettings")
            .addDataMap(extra)
            .setClickable(false)
            .build();
        return builder;
    }
}
