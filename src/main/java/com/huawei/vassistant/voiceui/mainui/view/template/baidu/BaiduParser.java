/*
 * Turns a card's JSON payload into a BaiduViewEntry for the encyclopedia-illustratedInfo template.
 * parseEntry first fills in the source info. It then reads only the first element of the items
 * array for the link, name, image, brief, subName, classify, video, basic-info rows and relation
 * links. Each helper parser reads one array from that item and drops elements that fail to
 * deserialize or fail isValid. Relation items are then stamped with request-level fields from the
 * top of the payload, not from the item.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.baidu;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.bean.BaiduViewEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.bean.BasicInfoItem;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.bean.RelationItem;
import com.huawei.vassistant.voiceui.mainui.view.template.baidu.bean.VideoInfoItem;
import com.huawei.vassistant.voiceui.mainui.view.template.common.CommonParser;

import java.util.ArrayList;
import java.util.List;

class BaiduParser {
    public BaiduParser() {
    }

    public static void parseBasicInfos(JsonObject allData, BaiduViewEntry viewEntry) {
        JsonArray jsonArray = JsonUtil.getJsonArray(allData, "basicInfos");
        // The cap counts array positions examined, not items kept: with 15 entries where entry 3
        // is invalid, indices 0 to 9 are read and 9 items are stored.
        final int maxSize = 10;
        List<BasicInfoItem> basicInfoItems = new ArrayList<>();
        for (int index = 0; index < jsonArray.size() && index < maxSize; index++) {
            BasicInfoItem basicInfoItem = GsonUtils.fromJsonElement(jsonArray.get(index), BasicInfoItem.class);
            if (basicInfoItem != null && basicInfoItem.isValid()) {
                basicInfoItems.add(basicInfoItem);
            }
        }
        viewEntry.setBasicInfoItems(basicInfoItems);
    }

    public static ArrayList<RelationItem> parseRelations(JsonObject item) {
        final JsonArray jsonArray = JsonUtil.getJsonArray(item, "relations");
        ArrayList<RelationItem> relationItems = new ArrayList<>();
        for (int index = 0; index < jsonArray.size(); index++) {
            RelationItem relationItem = GsonUtils.fromJsonElement(jsonArray.get(index), RelationItem.class);
            if (relationItem != null && relationItem.isValid()) {
                // The report type uses the position in the JSON array, so skipped elements leave
                // gaps: if element 1 is invalid, the kept items report as relations0_jump and
                // relations2_jump.
                relationItem.setReportType("relations" + index + "_jump");
                relationItems.add(relationItem);
            }
        }
        return relationItems;
    }

    public static void parseVideoInfo(JsonObject item, BaiduViewEntry viewEntry) {
        JsonArray videoInfos = JsonUtil.getJsonArray(item, "videoInfos");
        if (videoInfos.size() == 0) {
            return;
        }
        // Only the first video entry is used; if it is invalid the entry gets no video, even when
        // later entries are valid.
        JsonElement videoInfoItem = videoInfos.get(0);
        VideoInfoItem videoInfo = GsonUtils.fromJsonElement(videoInfoItem, VideoInfoItem.class);
        if (videoInfo == null || !videoInfo.isValid()) {
            return;
        }
        viewEntry.setVideoInfoItem(videoInfo);
    }

    public static ViewEntry parseEntry(final JsonObject allData) {
        // The template id and name must match what BaiduTemplateCreator returns from getTemplateId
        // and getTemplateName.
        BaiduViewEntry viewEntry = new BaiduViewEntry(124, "encyclopedia-illustratedInfo");
        CommonParser.fillSourceInfo(viewEntry, allData);
        JsonArray items = JsonUtil.getJsonArray(allData, "items");
        if (items.size() == 0) {
            // With no items, the entry carries only the source info filled above.
            return viewEntry;
        }
        JsonObject firstItem = JsonUtil.getJsonObjectAt(items, 0);
        JsonObject link = JsonUtil.getJsonObject(firstItem, "link");
        CommonParser.applyClickAction(link, viewEntry);
        viewEntry.setName(JsonUtil.getString(firstItem, "name"));
        viewEntry.setImage(CommonParser.getImageUrl(firstItem));
        // The brief is passed through CommonParser.truncateText with a limit of 300.
        viewEntry.setBrief(CommonParser.truncateText(JsonUtil.getString(firstItem, "brief"), 300));
        viewEntry.setSubName(JsonUtil.getString(firstItem, "subName"));
        JsonArray classifyArray = JsonUtil.getJsonArray(firstItem, "classify");
        if (classifyArray.size() > 0) {
            viewEntry.setClassify(classifyArray.get(0).toString());
        }
        parseVideoInfo(firstItem, viewEntry);
        parseBasicInfos(firstItem, viewEntry);
        String intentName = JsonUtil.getString(allData, "intentName");
        String intendId = JsonUtil.getString(allData, "intendId");
        JsonObject ability = JsonUtil.getJsonObject(allData, "ability");
        String abilityId = JsonUtil.getString(ability, "abilityId");
        ArrayList<RelationItem> relations = parseRelations(firstItem);
        JsonArray eventType = JsonUtil.getJsonArray(allData, "type");
        // intentName, intendId, abilityId and the type array come from the top level of the
        // payload, so every relation item from the first item gets the same values.
        for (RelationItem relationItem : relations) {
            relationItem.setAbility(abilityId);
            relationItem.setIntentName(intentName);
            relationItem.setIntendId(intendId);
            relationItem.setEventType(eventType);
        }
        viewEntry.setRelationItems(relations);
        return viewEntry;
    }
}
