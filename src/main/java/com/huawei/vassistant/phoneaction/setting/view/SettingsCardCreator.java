/*
 * Fills a DisplayCardBuilder with one settings row per call: a switch row from a
 * SettingDisplayResult, a seek-bar row, or a timed switch row, each read from a JSONObject. Every
 * method turns JSON booleans into the strings "on" and "off" and prefers the "title_ml" title over
 * "title". A more-items entry, a small Gson object holding the localized more-items text, is added
 * only under a condition specific to each row. Each method makes the builder's no-argument call
 * last, after any optional entries.
 */
package com.huawei.vassistant.phoneaction.setting.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonObject;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.setting.response.SettingDisplayResult;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.Map;

import org.json.JSONObject;

/**
 * 设置卡片创建
 *
 */
public class SettingsCardCreator {
    /**
     * Captured once when the creator is constructed and used for every string resource lookup
     * here.
     */
    public Context context = VassistantConfig.d();

    /**
     * 添加设置行开关行
     *
     * @param displayCardBuilder card构建
     * @param result 设置展示结果
     */
    public void addSettingSwitchCard(DisplayCardBuilder displayCardBuilder,
            SettingDisplayResult result) {
        // result and its view-type object must be non-null; every later field read goes through
        // opt methods, so missing keys give defaults instead of exceptions.
        JSONObject jsonObject = result.getViewTypeObject();
        Map<String, String> switchValue = new ArrayMap<>(3);

        String title = jsonObject.optString("title_ml", "");
        // A blank localized title counts as missing: for title_ml "  ", trim() gives an empty
        // string, so the plain "title" value is used instead.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
            title = jsonObject.optString("title");
        }
        switchValue.put("title", title);

        // A missing "checked" reads as false, giving "off". The next step overrides this: if the
        // TTS response code is exactly "open_ap_data", the switch shows "on" even when checked is
        // false. TextUtils.equals treats a null code as no match.
        String switchStatus = jsonObject.optBoolean("checked", false) ? "on" : "off";
        //制定响应码生效
        switchStatus = TextUtils.equals(result.getTtsResponseCode(), "open_ap_data")
                ? "on"
                : switchStatus;
        // "enabled" drives both switch_enable and whether the more-items entry is added below; a
        // missing key means disabled.
        boolean isEnabled = jsonObject.optBoolean("enabled", false);
        switchValue.put("switch", switchStatus);
        switchValue.put("switch_enable", isEnabled ? "on" : "off");
        //副标题是否有
        displayCardBuilder.e("SwitchListCard").a(context.getString(R.string.skill_setting_title))
            .b("switchsetting")
            .c("icon_settings")
            .b("title", title)
            .a("textView2", "title")
            .a("switchbutton", "switch")
            .a("textView4", "withSettings")
            .a(switchValue)
            .a(false);
        // Only enabled rows get the more-items entry; the Gson object serializes to
        // {"withSettings": <more-items text>}.
        if (isEnabled) {
            JsonObject subJsonObject = new JsonObject();
            subJsonObject.addProperty("withSettings", context.getString(R.string.more_items));
            displayCardBuilder.b("card_title_more", subJsonObject.toString())
                .a("card_title_more", context.getString(R.string.more_items));
        }
        displayCardBuilder.a();
    }

    /**
     * 设置行:滑动条行
     *
     * @param displayCardBuilder card构建
     * @param jsonObject 卡片内容
     */
    public void addSeekBarCard(DisplayCardBuilder displayCardBuilder, JSONObject jsonObject) {
        // Each layout key is paired with a value key, and the value keys are filled from the JSON.
        // Progress values are passed as strings, and a missing key yields an empty string. The
        // title falls back to "title" only when title_ml is absent, so an empty title_ml is kept,
        // unlike the blank check in addSettingSwitchCard.
        displayCardBuilder.e("SeekBarCard")
            .a(context.getString(R.string.skill_setting_title))
            .b("seekbarsetting")
            .c("icon_settings")
            .a("textView1", "target")
            .a("img1", "start")
            .a("img2", "end")
            .a("maxProgress", "maxValue")
            .a("curProgress", "curValue")
            .a("minProgress", "minValue")
            .b("target", jsonObject.optString("title_ml", jsonObject.optString("title")))
            .b("start", jsonObject.optString("startIcon"))
            .b("end", jsonObject.optString("endIcon"))
            .b("maxValue", jsonObject.optString("maxProgress"))
            .b("curValue", jsonObject.optString("currentProgress"))
            .b("minValue", jsonObject.optString("minProgress"))
            .a(false);
        // withSettings defaults to false when absent, so the more-items entry appears only when
        // the JSON asks for it.
        if (jsonObject.optBoolean("withSettings")) {
            JsonObject subJsonObject = new JsonObject();
            subJsonObject.addProperty("withSettings", context.getString(R.string.more_items));
            displayCardBuilder.b("card_title_more", subJsonObject.toString())
                .a("card_title_more", context.getString(R.string.more_items));
        }
        displayCardBuilder.a();
    }

    /**
     * 定时开关行
     *
     * @param displayCardBuilder builder
     * @param jsonObject 卡片内容
     */
    public void addTimeSwitchCard(DisplayCardBuilder displayCardBuilder, JSONObject jsonObject) {
        Map<String, String> switchValue = new ArrayMap<>(3);
        // Same title rule as the seek-bar row: the fallback applies only when title_ml is absent.
        switchValue.put("title", jsonObject.optString("title_ml", jsonObject.optString("title")));
        switchValue.put("switch", jsonObject.optBoolean("checked", false) ? "on" : "off");
        displayCardBuilder.a("switchbutton", "switch");
        // With no "time" value, the row shows only its title, bound to textView2, plus the
        // more-items entry. With a time, the title, time slot and repeat cycle fill three text
        // views and no more-items entry is added.
        if (TextUtils.isEmpty(jsonObject.optString("time"))) {
            JsonObject subJsonObject = new JsonObject();
            subJsonObject.addProperty("withSettings", context.getString(R.string.more_items));
            displayCardBuilder.a("textView2", "title")
                .b("card_title_more", subJsonObject.toString())
                .a("card_title_more", context.getString(R.string.more_items));
        } else {
            // repeat and time default to empty strings when absent, so the map always holds
            // strings for both keys in this branch.
            switchValue.put("cycle", jsonObject.optString("repeat", ""));
            switchValue.put("timeslot", jsonObject.optString("time", ""));
            displayCardBuilder.a("textView1", "title")
                .a("textView2", "timeslot")
                .a("textView3", "cycle");
        }
        // The switch map, including cycle and timeslot when they were set, is passed after the
        // branch-specific bindings.
        displayCardBuilder.e("SwitchListCard")
            .a(context.getString(R.string.skill_setting_title))
            .b("switchsetting")
            .c("icon_settings")
            .a(switchValue)
            .a(false)
            .a();
    }
}
