package com.huawei.hiscenario.service.bean.dialog;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.huawei.hiscenario.common.gson.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A dotted path into a JSON tree, such as "dataInfo.mainPage.list" or "list[id|5].value". Each
 * level is a {@link JsonPathLevel}; a bracketed level picks the array elements whose key matches.
 */
public class JsonPath {
    private final List<JsonPathLevel> mLevels = new ArrayList<>();

    /**
     * Returns null for an empty path.
     */
    public static JsonPath from(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        JsonPath jsonPath = new JsonPath();
        for (String level : path.split("\\.")) {
            JsonPathLevel pathLevel = new JsonPathLevel();
            pathLevel.parse(level);
            jsonPath.mLevels.add(pathLevel);
        }
        return jsonPath;
    }

    /**
     * The value at the path: primitives unwrapped to Number, Boolean or String, objects and arrays
     * as they stand; null when the path does not resolve.
     */
    public Object getValue(JsonElement root) {
        List<JsonElement> nodes = resolve(root, mLevels.size());
        return nodes.isEmpty() ? null : GsonUtils.optValue(nodes.get(0));
    }

    /**
     * The value at the path as Gson holds it inside a primitive (a number read from JSON stays a
     * LazilyParsedNumber), objects and arrays as they stand; null when the path does not resolve.
     */
    public Object getInnerValue(JsonElement root) {
        List<JsonElement> nodes = resolve(root, mLevels.size());
        if (nodes.isEmpty()) {
            return null;
        }
        JsonElement node = nodes.get(0);
        if (!node.isJsonPrimitive()) {
            return node;
        }
        JsonPrimitive primitive = node.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            return primitive.getAsNumber();
        }
        return primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString();
    }

    /**
     * Writes the value at the path, in every element a wildcard level picks. Returns false when the
     * path up to the last level does not resolve.
     */
    public boolean setValue(JsonElement root, Object value) {
        JsonElement element = value instanceof JsonElement ? (JsonElement) value : GsonUtils.toJsonTree(value);
        JsonPathLevel last = mLevels.get(mLevels.size() - 1);
        boolean isSet = false;
        for (JsonElement parent : resolve(root, mLevels.size() - 1)) {
            if (!parent.isJsonObject()) {
                continue;
            }
            JsonObject object = parent.getAsJsonObject();
            if (last.mIndexKey == null) {
                object.add(last.mName, element);
                isSet = true;
                continue;
            }
            JsonElement array = object.get(last.mName);
            if (array == null || !array.isJsonArray()) {
                continue;
            }
            JsonArray jsonArray = array.getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                if (matches(last, jsonArray.get(i))) {
                    jsonArray.set(i, element);
                    isSet = true;
                }
            }
        }
        return isSet;
    }

    /**
     * Writes the value at the path and its display text beside it, under the last level's name with
     * "~" appended (as "defaultValue" and "defaultValue~").
     */
    public boolean setValue(JsonElement root, Object value, String displayValue) {
        boolean isSet = setValue(root, value);
        JsonPathLevel last = mLevels.get(mLevels.size() - 1);
        for (JsonElement parent : resolve(root, mLevels.size() - 1)) {
            if (parent.isJsonObject() && last.mIndexKey == null) {
                parent.getAsJsonObject().addProperty(last.mName + "~", displayValue);
            }
        }
        return isSet;
    }

    private List<JsonElement> resolve(JsonElement root, int levelCount) {
        List<JsonElement> nodes = new ArrayList<>();
        if (root != null) {
            nodes.add(root);
        }
        for (int i = 0; i < levelCount && !nodes.isEmpty(); i++) {
            JsonPathLevel level = mLevels.get(i);
            List<JsonElement> next = new ArrayList<>();
            for (JsonElement node : nodes) {
                JsonElement child = node.isJsonObject() ? node.getAsJsonObject().get(level.mName) : null;
                if (child == null || child.isJsonNull()) {
                    continue;
                }
                if (level.mIndexKey == null) {
                    next.add(child);
                } else if (child.isJsonArray()) {
                    for (JsonElement item : child.getAsJsonArray()) {
                        if (matches(level, item)) {
                            next.add(item);
                        }
                    }
                }
            }
            nodes = next;
        }
        return nodes;
    }

    private static boolean matches(JsonPathLevel level, JsonElement item) {
        if (JsonPathLevel.WILDCARD.equals(level.mIndexKey)) {
            return true;
        }
        if (!item.isJsonObject()) {
            return false;
        }
        Object key = GsonUtils.optValue(item.getAsJsonObject().get(level.mIndexKey));
        return key != null && key.toString().equals(level.mIndexValue);
    }

    @NonNull
    @Override
    public String toString() {
        return TextUtils.join(".", mLevels);
    }
}
