/*
 * Turns encyclopedia JSON into view beans. parseGenericInfo builds an EncyclopediaViewEntry, fills
 * its source logo and name through parseSourceInfo, and converts each object in "items" through
 * addItemInfo and parseItemInfo. The image URL and click action come from CommonParser.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.voiceui.mainui.view.template.common.CommonParser;
import com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans.EncyclopediaItemInfo;
import com.huawei.vassistant.voiceui.mainui.view.template.encyclopedia.beans.EncyclopediaViewEntry;

import java.util.ArrayList;
import java.util.List;

public class EncyclopediaParser {
    /**
     * Copies "name", "brief" (stored as context), the image URL and the "link" object's click
     * action into a new bean. The item type is not set here.
     */
    public static EncyclopediaItemInfo parseItemInfo(JsonObject itemObj) {
        EncyclopediaItemInfo candItem = new EncyclopediaItemInfo();
        candItem.setName(JsonUtil.getString(itemObj, "name"));
        String imageUrl = CommonParser.getImageUrl(itemObj);
        candItem.setImageUrl(imageUrl);
        String context = JsonUtil.getString(itemObj, "brief");
        candItem.setContext(context);
        JsonObject linkObj = JsonUtil.getJsonObject(itemObj, "link");
        CommonParser.applyClickAction(linkObj, candItem);
        return candItem;
    }

    public static void parseSourceInfo(EncyclopediaViewEntry entry, JsonObject genericInfoObj) {
        JsonArray sourceInfoArray = JsonUtil.getJsonArray(genericInfoObj, "dataSource");
        JsonObject abilityObj = JsonUtil.getJsonObject(genericInfoObj, "ability");
        // Only the first dataSource element is used. Without an object there, the entry's logo and
        // source fields are left untouched.
        JsonObject sourceInfoObj = JsonUtil.getJsonObjectAt(sourceInfoArray, 0);
        if (sourceInfoObj == null) {
            return;
        }
        // Each of the three values prefers the source object and otherwise falls back to the
        // ability object. Both logo name and source name fall back to the ability's "name".
        if (sourceInfoObj.has("logoName")) {
            entry.setLogoName(JsonUtil.getString(sourceInfoObj, "logoName"));
        } else {
            entry.setLogoName(JsonUtil.getString(abilityObj, "name"));
        }
        if (sourceInfoObj.has("name")) {
            entry.setSourceName(JsonUtil.getString(sourceInfoObj, "name"));
        } else {
            entry.setSourceName(JsonUtil.getString(abilityObj, "name"));
        }
        if (sourceInfoObj.has("logoUrl")) {
            entry.setLogoUrl(JsonUtil.getString(sourceInfoObj, "logoUrl"));
        } else {
            entry.setLogoUrl(JsonUtil.getString(abilityObj, "logoUrl"));
        }
    }

    public static EncyclopediaViewEntry parseGenericInfo(int itemType,
        int entryType, JsonObject genericInfoObj) {
        // The entry gets itemType, while each parsed item gets entryType, which the adapter later
        // uses as the row view type.
        EncyclopediaViewEntry entry = new EncyclopediaViewEntry(itemType,
            "encyclopedia-genericInfo");
        parseSourceInfo(entry, genericInfoObj);
        JsonArray items = JsonUtil.getJsonArray(genericInfoObj, "items");
        List<EncyclopediaItemInfo> infoList = new ArrayList<>();
        // The list is set only when "items" has elements; otherwise the entry's list stays as
        // constructed.
        if (items != null && items.size() > 0) {
            items.forEach(itemJson -> addItemInfo(
                entryType, infoList, itemJson));
            entry.setInfoList(infoList);
        }
        // With exactly one item, that item's link becomes the final link. For example, one item
        // sets it, while two or zero leave it unset.
        if (entry.getInfoList() != null && entry.getInfoList().size() == 1) {
            entry.setFinalLink(entry.getInfoList().get(0).getLink());
        }
        return entry;
    }

    public static void addItemInfo(int entryType, List infoList, JsonElement itemJson) {
        // Non-object elements are skipped and do not count toward the single-item check.
        if (!itemJson.isJsonObject()) {
            return;
        }
        EncyclopediaItemInfo itemInfo = parseItemInfo(itemJson.getAsJsonObject());
        itemInfo.setItemType(entryType);
        infoList.add(itemInfo);
    }
}
