/*
 * Builds display card payloads for setting results from the JSON view type object in a
 * SettingDisplayResult. Each method fills a DisplayCardBuilder with a template name and the shared
 * settings card title, title id and icon. It then adds attribute mappers that bind view ids to
 * data keys, plus data mappers or list rows that supply the values. Do-not-disturb and plain
 * switches use the SwitchListCard template and sliders use SeekBarCard; each card adds a
 * more-items link under its own condition.
 */
package com.huawei.vassistant.phoneservice.impl.setting.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.commonservice.bean.setting.SettingDisplayResult;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.Map;

import org.json.JSONObject;

public class SettingsCardCreator {

    /**
     * Taken from the app context when the creator is constructed and used only for string
     * resources.
     */
    public final Context context = VassistantConfig.getAppContext();

    public DisplayCardPayload buildNoDisturbCard(SettingDisplayResult settingsResult) {
        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        JSONObject viewType = settingsResult.getViewTypeObject();
        Map<String, String> content = new ArrayMap<>();
        // Prefers title_ml, then falls back to title, then to an empty string if both are absent.
        String title = viewType.optString("title_ml", viewType.optString("title"));
        content.put("title", title);
        content.put("switch", viewType.optBoolean("checked", false) ? "on" : "off");
        // The target becomes noDisturb, or noDisturb_ followed by the time value when a time is
        // set.
        String needDate = TextUtils.isEmpty(viewType.optString("time")) ?
                "noDisturb" :
                "noDisturb_" + viewType.optString("time");
        builder.setTemplateName("SwitchListCard")
                .addAttrMapper("switchbutton", "switch")
                .addDataMapper("target", needDate)
                .setCardTitle(context.getString(R.string.skill_setting_title))
                .setCardTitleId("switchsetting")
                .setCardTitleImg("icon_settings").setIsNeedShowIndex(false);
        // Without a time, the card shows only the title with a more-items link; with a time, it
        // shows title, time slot and repeat cycle in three text views.
        if (TextUtils.isEmpty(viewType.optString("time"))) {
            JsonObject jsonObject = new JsonObject();
            // The more-items entry is a JSON string keyed withSettings that holds the localised
            // label.
            jsonObject.addProperty("withSettings", context.getString(R.string.more_items));
            builder.addAttrMapper("textView2", "title")
                    .addDataMapper("card_title_more", jsonObject.toString())
                    .addAttrMapper("card_title_more", context.getString(R.string.more_items));
        } else {
            content.put("cycle", viewType.optString("repeat", ""));
            content.put("timeslot", viewType.optString("time", ""));
            builder.addAttrMapper("textView1", "title")
                    .addAttrMapper("textView2", "timeslot")
                    .addAttrMapper("textView3", "cycle");
        }
        builder.addListData(content);
        return builder.build();
    }

    /**
     * 创建设置滑动卡片
     *
     * @param settingsResult 设置编排返回结果
     * @return 滑动卡片
     */
    public DisplayCardPayload buildSeekBarCard(SettingDisplayResult settingsResult) {
        // Every value is read with optString, so missing view type fields become empty strings.
        JSONObject viewType = settingsResult.getViewTypeObject();
        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        // Attribute mappers bind view ids to data keys; for example, curProgress reads curValue,
        // which the data mappers fill from currentProgress.
        builder.setTemplateName("SeekBarCard")
                .setCardTitle(context.getString(R.string.skill_setting_title))
                .setCardTitleId("seekbarsetting")
                .setCardTitleImg("icon_settings")
                .addAttrMapper("textView1", "title")
                .addAttrMapper("img1", "start")
                .addAttrMapper("img2", "end")
                .addAttrMapper("maxProgress", "maxValue")
                .addAttrMapper("curProgress", "curValue")
                .addAttrMapper("target", "target")
                .addAttrMapper("minProgress", "minValue")
                .addDataMapper("title", viewType.optString("title_ml",
                        viewType.optString("title")))
                .addDataMapper("start", viewType.optString("startIcon"))
                .addDataMapper("end", viewType.optString("endIcon"))
                .addDataMapper("maxValue", viewType.optString("maxProgress"))
                .addDataMapper("curValue", viewType.optString("currentProgress"))
                .addDataMapper("minValue", viewType.optString("minProgress"))
                .addDataMapper("target", settingsResult.getTarget())
                .setIsNeedShowIndex(false);

        // The more-items link appears only when the view type sets withSettings to true.
        if (viewType.optBoolean("withSettings")) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("withSettings", context.getString(R.string.more_items));
            builder.addDataMapper("card_title_more", jsonObject.toString())
                    .addAttrMapper("card_title_more", context.getString(R.string.more_items));
        }
        return builder.build();
    }

    /**
     * 创建设置开关卡片
     *
     * @param settingsResult 设置编排返回结果
     * @return 开关卡片
     */
    public DisplayCardPayload buildSwitchCard(SettingDisplayResult settingsResult) {
        JSONObject viewTypeObject = settingsResult.getViewTypeObject();

        // A title_ml that is empty or only whitespace falls back to title.
        String settingTitle = viewTypeObject.optString("title_ml", "");
        if (TextUtils.isEmpty(settingTitle) || TextUtils.isEmpty(settingTitle.trim())) {
            settingTitle = viewTypeObject.optString("title");
        }

        String checked = viewTypeObject.optBoolean("checked", false) ? "on" : "off";
        // The open_ap_data response code forces the switch to show on, whatever checked says.
        if (TextUtils.equals(settingsResult.getTtsResponseCode(), "open_ap_data")) {
            checked = "on";
        }
        // enabled drives both the switch_enable row value and, at the end, whether the more-items
        // link is added.
        boolean enabled = viewTypeObject.optBoolean("enabled", false);

        Map<String, String> content = new ArrayMap<>();
        content.put("title", settingTitle);
        content.put("switch", checked);
        content.put("switch_enable", enabled ? "on" : "off");

        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        builder.setTemplateName("SwitchListCard")
                .setCardTitle(context.getString(R.string.skill_setting_title))
                .setCardTitleId("switchsetting")
                .setCardTitleImg("icon_settings")
                .addDataMapper("title", settingTitle)
                .addDataMapper("target", settingsResult.getTarget())
                .addAttrMapper("textView2", "title")
                .addAttrMapper("switchbutton", "switch")
                .addAttrMapper("textView4", "withSettings")
                .addListData(content)
                .setIsNeedShowIndex(false);
        if (enabled) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("withSettings", context.getString(R.string.more_items));
            builder.addDataMapper("card_title_more", jsonObject.toString())
                    .addAttrMapper("card_title_more", context.getString(R.string.more_items));
        }
        return builder.build();
    }
}
