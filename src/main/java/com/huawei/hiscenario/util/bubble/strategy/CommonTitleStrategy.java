package com.huawei.hiscenario.util.bubble.strategy;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiscenario.util.bubble.BubbleTitleFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Rebuilds a bubble's title from its title params (the chosen items) and hands it to the callback
 * with the number of items kept.
 */
public interface CommonTitleStrategy {
    String SEPARATOR = "、";

    void checkTitle(JsonArray titleParams, boolean isCondition, BubbleTitleFactory.BubbleTitleCallback callback);

    /**
     * The names of the kept items joined; an item is a plain string or an object with a "name" (or
     * "title") member.
     */
    static void joinNames(JsonArray titleParams, Predicate<JsonObject> keep,
        BubbleTitleFactory.BubbleTitleCallback callback) {
        List<String> names = new ArrayList<>();
        if (titleParams != null) {
            for (JsonElement element : titleParams) {
                if (element == null || element.isJsonNull()) {
                    continue;
                }
                if (element.isJsonPrimitive()) {
                    names.add(element.getAsString());
                } else if (element.isJsonObject() && keep.test(element.getAsJsonObject())) {
                    JsonObject item = element.getAsJsonObject();
                    JsonElement name = item.has("name") ? item.get("name") : item.get("title");
                    if (name != null && name.isJsonPrimitive()) {
                        names.add(name.getAsString());
                    }
                }
            }
        }
        callback.callback(String.join(SEPARATOR, names), names.size());
    }
}
