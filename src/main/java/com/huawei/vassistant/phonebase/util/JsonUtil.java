package com.huawei.vassistant.phonebase.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * json util
 *
 */
public class JsonUtil {
    /**
     * Parse boolean field
     *
     * @param json JSON object
     * @param key JSON key
     * @return field's boolean value
     */
    public static boolean getBoolean(JsonObject json, String key) {
        if (json == null) {
            return false;
        }
        // get returns null only for an absent key. An explicit JSON null is a JsonNull element and
        // goes on to the conversion.
        JsonElement element = json.get(key);
        if (element == null) {
            return false;
        }
        try {
            // A string primitive converts by Boolean.parseBoolean, so only "true", in any case,
            // gives true. A one-element array yields its element's value.
            return element.getAsBoolean();
        } catch (IllegalStateException | ClassCastException | UnsupportedOperationException e) {
            return false;
        }
    }

    /**
     * Parse int field
     *
     * @param json JSON object
     * @param key JSON key
     * @return field's int value
     */
    public static int getInt(JsonObject json, String key) {
        if (json == null) {
            return 0;
        }
        JsonElement element = json.get(key);
        if (element == null) {
            return 0;
        }
        try {
            // A numeric string is parsed. A number with a fraction is truncated, so 1.9 gives 1.
            return element.getAsInt();
        } catch (IllegalStateException | ClassCastException | UnsupportedOperationException
                | NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Parse json array field
     *
     * @param json JSON object
     * @param key JSON key
     * @return field's json array
     */
    public static JsonArray getJsonArray(JsonObject json, String key) {
        if (json == null) {
            // Fallbacks are new, detached arrays. An existing field is returned as the live child,
            // so changes to it also change json.
            return new JsonArray();
        }
        JsonElement element = json.get(key);
        if (element == null) {
            return new JsonArray();
        }
        try {
            return element.getAsJsonArray();
        } catch (IllegalStateException e) {
            return new JsonArray();
        }
    }

    /**
     * Parse json object field
     *
     * @param json JSON object
     * @param key JSON key
     * @return field's json object
     */
    public static JsonObject getJsonObject(JsonObject json, String key) {
        if (json == null) {
            return new JsonObject();
        }
        JsonElement element = json.get(key);
        if (element == null) {
            // As in getJsonArray, fallbacks are detached and an existing object is returned live.
            return new JsonObject();
        }
        try {
            return element.getAsJsonObject();
        } catch (IllegalStateException e) {
            return new JsonObject();
        }
    }

    /**
     * Parse long field
     *
     * @param json JSON object
     * @param key JSON key
     * @return field's long value
     */
    public static long getLong(JsonObject json, String key) {
        if (json == null) {
            return 0L;
        }
        JsonElement element = json.get(key);
        if (element == null) {
            return 0;
        }
        try {
            return element.getAsLong();
        } catch (IllegalStateException | ClassCastException | UnsupportedOperationException
                | NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Parse string field
     *
     * @param json JSON object
     * @param key JSON key
     * @return field's string value
     */
    public static String getString(JsonObject json, String key) {
        if (json == null) {
            return "";
        }
        JsonElement element = json.get(key);
        if (element == null) {
            return "";
        }
        try {
            // A number comes back as its text. An array with other than one element falls back to
            // "".
            return element.getAsString();
        } catch (IllegalStateException | ClassCastException | UnsupportedOperationException e) {
            return "";
        }
    }

    /**
     * return an object at arrJson[index]
     *
     * @param arrJson json array
     * @param index json object index
     * @return objJson at arrJson[index] or empty JSON
     */
    public static JsonObject getJsonObjectAt(JsonArray arrJson, int index) {
        // Negative and out-of-range indexes give an empty object instead of throwing.
        if (arrJson == null || index < 0 || index >= arrJson.size()) {
            return new JsonObject();
        }

        JsonElement element = arrJson.get(index);
        // JSON null entries and non-object entries also give an empty object.
        if (element == null || !element.isJsonObject()) {
            return new JsonObject();
        }

        try {
            return element.getAsJsonObject();
        } catch (IllegalStateException e) {
            return new JsonObject();
        }
    }
}
