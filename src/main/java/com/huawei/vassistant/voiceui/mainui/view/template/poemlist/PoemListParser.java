/*
 * Builds a PoemListViewEntry of template type 132 from a response: source info from the root,
 * click action and voice from the first element of "items", and a PoemInfo list from that
 * element's own "items" array. Each poem receives the shared highlight keyword, intent name and
 * id, ability id and the root's "type" array, and starts as not playing.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.poemlist;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.voiceui.mainui.view.template.common.CommonParser;
import com.huawei.vassistant.voiceui.mainui.view.template.poemlist.bean.PoemInfo;
import com.huawei.vassistant.voiceui.mainui.view.template.poemlist.bean.PoemListViewEntry;

import java.util.List;

/**
 * 诗词列表卡片解析
 *
 */
public class PoemListParser {
    /**
     * 诗词卡片解析
     *
     * @param json json
     * @return PoemListViewEntry
     */
    public static PoemListViewEntry parse(JsonObject json) {
        PoemListViewEntry viewEntry = new PoemListViewEntry(132, "encyclopedia-poems");
        CommonParser.fillSourceInfo(viewEntry, json);
        viewEntry.setCardType("encyclopedia-poems");
        JsonArray array = JsonUtil.getJsonArray(json, "items");
        // With an empty array the entry keeps only source info and card type; setItems is never
        // called, so getItems returns null.
        if (array.size() == 0) {
            return viewEntry;
        }
        JsonObject detail = JsonUtil.getJsonObjectAt(array, 0);
        CommonParser.applyClickAction(detail, viewEntry);
        if (detail.has("voice")) {
            viewEntry.setVoice(JsonUtil.getString(detail, "voice"));
        }
        // An absent highLights becomes "" so every item gets a non-null value for
        // getHighlightBody.
        String highLights = detail.has("highLights") ? JsonUtil.getString(detail, "highLights") : "";
        JsonArray eventType = JsonUtil.getJsonArray(json, "type");
        String intentName = JsonUtil.getString(json, "intentName");
        String intendId = JsonUtil.getString(json, "intendId");
        JsonObject ability = JsonUtil.getJsonObject(json, "ability");
        String abilityId = JsonUtil.getString(ability, "abilityId");
        List<PoemInfo> items = CommonParser.parseList(detail, "items", PoemInfo.class);
        // Copies per-response context into each poem so its own click and report code needs no
        // reference to the list entry; all items share the same eventType array instance.
        for (PoemInfo item : items) {
            item.setHighLights(highLights);
            item.setIntentName(intentName);
            item.setIntendId(intendId);
            item.setAbility(abilityId);
            item.setEventType(eventType);
            // ObservableField starts out holding null, so each item is set explicitly to not
            // playing.
            item.isPlay.set(false);
        }
        viewEntry.setItems(items);
        return viewEntry;
    }
}
