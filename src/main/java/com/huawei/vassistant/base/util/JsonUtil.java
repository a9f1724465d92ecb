package com.huawei.vassistant.base.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * convenient method to util json
 *
 */
public class JsonUtil {

    /**
     * Get a boolean value.
     * it will not raise exception even key is not existed.
     * it will return false if the value is not boolean type.
     *
     * @param key key
     * @return boolean
     */
    public static boolean getBoolean(JsonObject jsonObject, String key) {
        if (jsonObject == null) {
            return false;
        }
        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null) {
            return false;
        }
        try {
            // A string value is parsed, so "TRUE" gives true and "yes" gives false. A one-element
            // array unwraps, so [true] gives true. Objects and JSON null give false.
            return jsonElement.getAsBoolean();
        } catch (IllegalStateException | ClassCastException | UnsupportedOperationException ignored) {
            return false;
        }
    }
    /**
     * Get a int value.
     * it will not raise exception even key is not existed.
     * it will return 0 if the value is not Int type.
     *
     * @param key key
     * @return int
     */
    public static int getInt(JsonObject jsonObject, String key) {
        if (jsonObject == null) {
            return 0;
        }
        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null) {
            return 0;
        }
        try {
            // Numbers are narrowed, so 1.9 gives 1. Numeric strings like "12" are parsed, and a
            // one-element array like [7] unwraps to 7.
            return jsonElement.getAsInt();
        } catch (IllegalStateException | ClassCastException | UnsupportedOperationException
                | NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * Get a jsonArray value.
     * it will not raise exception even key is not existed.
     * it will return default if the value is not jsonArray type.
     *
     * @param key key
     * @return JsonArray
     */
    public static JsonArray getJsonArray(JsonObject jsonObject, String key) {
        if (jsonObject == null) {
            return new JsonArray();
        }
        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null) {
            return new JsonArray();
        }
        try {
            // getAsJsonArray throws IllegalStateException for every non-array value, including
            // JSON null, so each of these gives an empty array.
            return jsonElement.getAsJsonArray();
        } catch (IllegalStateException ignored) {
            return new JsonArray();
        }
    }

    /**
     * Unlike the other getters, this returns null for a missing key or a null object. A JSON null
     * value comes back as JsonNull.
     */
    public static JsonElement getJsonElement(JsonObject jsonObject, String key) {
        if (jsonObject == null) {
            return null;
        }
        return jsonObject.get(key);
    }

    /**
     * Get a jsonObject at an index of a jsonArray.
     * it will not raise exception even index is out of range.
     * it will return default if the value is not jsonObject type.
     *
     * @param index index
     * @return JsonObject
     */
    public static JsonObject  getJsonObjectAt(JsonArray jsonArray, int index) {
        // A bad index gives a new empty object, so a write to the result never reaches the array.
        if (jsonArray == null || index < 0 || index >= jsonArray.size()) {
            return new JsonObject();
        }
        JsonElement jsonElement = jsonArray.get(index);
        // Non-objects are filtered here, so the catch below cannot be reached by type.
        if (jsonElement == null || !jsonElement.isJsonObject()) {
            return new JsonObject();
        }
        try {
            return jsonElement.getAsJsonObject();
        } catch (IllegalStateException ignored) {
            return new JsonObject();
        }
    }


    /**
     * Get a jsonObject value.
     * it will not raise exception even key is not existed.
     * it will return default if the value is not jsonObject type.
     *
     * @param key key
     * @return JsonObject
     */
    public static JsonObject getJsonObject(JsonObject jsonObject, String key) {
        if (jsonObject == null) {
            return new JsonObject();
        }
        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null) {
            return new JsonObject();
        }
        try {
            return jsonElement.getAsJsonObject();
        } catch (IllegalStateException ignored) {
            return new JsonObject();
        }
    }

    /**
     * Empty input or a parse failure gives null, not an empty list.
     */
    public static <T> List<T> parseList(String json, Class<T> classin) {
        return GsonUtils.fromJsonSanitizedWithType(json, JsonUtil.parameterizedType(List.class, classin));
    }

    /**
     * Builds List<classin> at runtime so Gson creates elements of that class instead of generic
     * maps. A null owner type marks it as a top-level type.
     */
    public static ParameterizedType parameterizedType(final Type rawType, final Type... typeArguments) {
        return new ParameterizedType() {
            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public Type getRawType() {
                return rawType;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return typeArguments;
            }
        };
    }

    /**
     * Get a long value.
     * it will not raise exception even key is not existed.
     * it will return default if the value is not long type.
     *
     * @param key key
     * @return long
     */
    public static long getLong(JsonObject jsonObject, String key) {
        if (jsonObject == null) {
            return 0L;
        }
        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null) {
            return 0L;
        }
        try {
            // Same narrowing and string parsing rules as getInt; 3.7 gives 3.
            return jsonElement.getAsLong();
        } catch (IllegalStateException | ClassCastException | UnsupportedOperationException
                | NumberFormatException ignored) {
            return 0L;
        }
    }

    /**
     * Get a string value.
     * it will not raise exception even key is not existed.
     * it will return empty string if the value is not string type.
     *
     * @param key key
     * @return String
     */
    public static String getString(JsonObject jsonObject, String key) {
        if (jsonObject == null) {
            return "";
        }
        JsonElement jsonElement = jsonObject.get(key);
        if (jsonElement == null) {
            return "";
        }
        try {
            // Numbers and booleans come back as text, so 5 gives "5". JSON null, objects and
            // arrays with other than one element give "".
            return jsonElement.getAsString();
        } catch (IllegalStateException | ClassCastException | UnsupportedOperationException ex) {
            return "";
        }
    }
}
