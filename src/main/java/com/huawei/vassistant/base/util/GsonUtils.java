/*
 * Wraps one shared Gson instance that can map org.json JSONObject values and several
 * recognize-payload bean types, and offers parse and serialize helpers that tolerate null input.
 * String input is passed through JsonSanitizer before Gson reads it, while JsonElement input goes
 * to Gson directly. The parse helpers return null instead of throwing when Gson reports a syntax
 * error. The overloads at the end only forward to these helpers, so any change in behavior belongs
 * in the helpers.
 */
package com.huawei.vassistant.base.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.json.JsonSanitizer;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Messenger;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {
    private static final String TAG = "GsonUtils";

    public static final Gson GSON =
            new GsonBuilder()
                    .registerTypeAdapter(JSONObject.class, new GsonUtils.JsonObjectAdapter())
                    .registerTypeAdapter(
                            HeaderPayload.class, new HeaderPayload.HeaderPayloadDeserialize())
                    .registerTypeAdapter(Payload.class, new Payload.PayloadSerialize())
                    .registerTypeAdapter(
                            Messenger.class, new Messenger.MessengerDeserializer())
                    .disableHtmlEscaping()
                    .create();

    /**
     * get gson
     *
     * @return gson
     */
    public static Gson getGson() {
        return GSON;
    }

    /**
     * judge the jsonStr is available
     *
     * @param jsonStr jsonStr
     * @return boolean
     */
    public static boolean isValidJson(String jsonStr) {
        // Null and empty strings are rejected here and never reach the parser.
        if (TextUtils.isEmpty(jsonStr)) {
            VaLog.d(TAG, "json empty");
            return false;
        }
        VaLog.debug(TAG, "input json={}", jsonStr);
        try {
            // A bare value such as 42 or "abc" parses to a primitive and is reported as invalid.
            // Any result that is not a primitive counts as valid, so "{}" and "[]" return true.
            JsonElement jsonElement = JsonParser.parseString(jsonStr);
            if (jsonElement.isJsonPrimitive()) {
                VaLog.debug(TAG, "isJsonPrimitive");
                return false;
            } else {
                return true;
            }
        } catch (JsonSyntaxException e) {
            VaLog.d(TAG, "isJsonValid JsonSyntaxException");
            return false;
        }
    }

    /**
     * fromJsonElement to bean
     *
     * @param jsonElement jsonElement
     * @param objClass objClass point to Class<T>
     * @param <T> result class
     * @return the result to T class
     */
    @Nullable
    public static <T> T fromJsonElement(JsonElement jsonElement, Class<T> objClass) {
        // Only a null target class is screened here. A Gson syntax error is turned into null
        // below, so callers must check the result for null.
        if (objClass == null) {
            return null;
        }
        try {
            return GSON.fromJson(jsonElement, objClass);
        } catch (JsonSyntaxException e) {
            VaLog.error(TAG, "parse json to bean Exception(jsonStr, objClass)");
            return null;
        }
    }

    /**
     * fromJsonElement with type
     *
     * @param jsonElement jsonElement
     * @param type type point to Type
     * @param <T> result class
     * @return the result
     */
    @Nullable
    public static <T> T fromJsonElementWithType(JsonElement jsonElement, Type type) {
        // Has the same contract as fromJsonElement, but a Type lets callers ask for generic
        // targets such as the List type built by JsonUtil.parameterizedType.
        if (type == null) {
            return null;
        }
        try {
            return GSON.fromJson(jsonElement, type);
        } catch (JsonSyntaxException e) {
            VaLog.error(TAG, "parse json to bean Exception(jsonStr, objClass)");
            return null;
        }
    }

    /**
     * sanitize the json and parse it to bean
     *
     * @param jsonStr json string
     * @param objClass point to class
     * @param <T> result class
     * @return result object
     */
    @Nullable
    public static <T> T fromJsonSanitized(String jsonStr, Class<T> objClass) {
        if (objClass == null || TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            // The sanitizer rewrites JSON-like text into well-formed JSON before Gson sees it, so
            // some loosely formatted input parses here even though a strict parser would reject
            // it.
            String sanitizedJson = JsonSanitizer.sanitize(jsonStr);
            return GSON.fromJson(sanitizedJson, objClass);
        } catch (JsonSyntaxException e) {
            VaLog.error(TAG, "parse json to bean Exception(jsonStr, objClass)");
            return null;
        }
    }

    /**
     * fromJsonSanitized with type
     *
     * @param jsonStr json string
     * @param type type
     * @param <T> result class
     * @return result
     */
    @Nullable
    public static <T> T fromJsonSanitizedWithType(String jsonStr, Type type) {
        if (type == null || TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            String sanitizedJson = JsonSanitizer.sanitize(jsonStr);
            return GSON.fromJson(sanitizedJson, type);
        } catch (JsonSyntaxException e) {
            VaLog.error(TAG, "parse json to bean Exception");
            return null;
        }
    }

    /**
     * toJson
     *
     * @param object object
     * @return string
     */
    @Nullable
    public static String toJson(Object object) {
        // Null input gives null, but a JsonIOException from Gson gives an empty string, so callers
        // can tell the two outcomes apart.
        if (object == null) {
            return null;
        }
        try {
            return GSON.toJson(object);
        } catch (JsonIOException exception) {
            VaLog.error(TAG, "toJson Exception");
            return "";
        }
    }

    /**
     * toJsonElement
     *
     * @param object object
     * @return JsonElement
     */
    public static JsonElement toJsonElement(Object object) {
        if (object == null) {
            // Returning JsonNull.INSTANCE rather than null lets the result be added straight into
            // a Gson tree.
            return JsonNull.INSTANCE;
        }
        try {
            return GSON.toJsonTree(object);
        } catch (JsonIOException exception) {
            VaLog.error(TAG, "toJsonElement Exception");
            return JsonNull.INSTANCE;
        }
    }

    /**
     * Bridges org.json JSONObject and Gson's tree model by round-tripping through text.
     * Deserializing renders the Gson object as a string and parses it with JSONObject; serializing
     * re-parses the output of JSONObject.toString().
     */
    private static class JsonObjectAdapter
            implements JsonDeserializer<JSONObject>, JsonSerializer<JSONObject> {

        @Override
        public JSONObject deserialize(
                JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            if (json == null) {
                return null;
            }
            // Expects the element to be a JSON object. If JSONObject cannot parse the rendered
            // text, the JSONException is logged and the field becomes null.
            String jsStr = json.getAsJsonObject().toString();
            try {
                return new JSONObject(jsStr);
            } catch (JSONException e) {
                VaLog.error(TAG, "deserialize error");
                return null;
            }
        }

        @Override
        public JsonElement serialize(
                JSONObject src, Type typeOfSrc, JsonSerializationContext context) {
            try {
                if (src != null) {
                    return JsonParser.parseString(src.toString());
                }
                return null;
            } catch (JsonSyntaxException e) {
                VaLog.error(TAG, "serialize error");
                return null;
            }
        }
    }

    // The names below are the names some callers use for the methods above.
    public static <T> T fromJson(String jsonStr, Class<T> objClass) {
        // Both String overloads go through the sanitizing path, so the input is cleaned first and
        // empty text returns null.
        return fromJsonSanitized(jsonStr, objClass);
    }

    public static <T> T fromJson(String jsonStr, Type type) {
        return fromJsonSanitizedWithType(jsonStr, type);
    }

    /**
     * Both JsonElement forms are plain aliases of fromJsonElement and return null on a syntax
     * error.
     */
    public static <T> T toBean(JsonElement jsonElement, Class<T> objClass) {
        return fromJsonElement(jsonElement, objClass);
    }

    public static <T> T parseJsonObject(JsonElement jsonElement, Class<T> objClass) {
        return fromJsonElement(jsonElement, objClass);
    }

    public static JsonElement toJsonTree(Object object) {
        return toJsonElement(object);
    }

    public static <T> T toBean(String jsonStr, Class<T> objClass) {
        return fromJsonSanitized(jsonStr, objClass);
    }

    public static <T> T toBean(String jsonStr, Type type) {
        return fromJsonSanitizedWithType(jsonStr, type);
    }
}
