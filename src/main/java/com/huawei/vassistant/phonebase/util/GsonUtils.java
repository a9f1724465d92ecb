/*
 * Holds one shared Gson with adapters for org.json JSONObject and three platform payload types,
 * and wraps its conversions so that null beans, empty strings and JsonSyntaxException give null or
 * JsonNull instead of an exception. String input is run through JsonSanitizer before parsing. HTML
 * escaping is off, so characters such as < and & are written as they are.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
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
    /**
     * Gson instances are thread-safe, so one static instance serves every caller; an adapter added
     * here affects every conversion in these helpers.
     */
    public static final Gson gson = new GsonBuilder()
        .registerTypeAdapter(JSONObject.class, new JsonObjectAdapter())
        .registerTypeAdapter(HeaderPayload.class,
                new HeaderPayload.HeaderPayloadDeserialize())
        .registerTypeAdapter(Payload.class, new Payload.PayloadSerialize())
        .registerTypeAdapter(Messenger.class, new Messenger.MessengerDeserializer())
        .disableHtmlEscaping().create();

    public static Gson getGson() {
        return gson;
    }

    /**
     * caller must use {@link #toJsonTree(Object)} instead of {@code Gson.toJsonTree(Object)}
     */
    public static JsonElement toJsonTree(Object bean) {
        if (bean == null) {
            // A null bean yields JsonNull.INSTANCE, while toJson below yields null for the same
            // input.
            return JsonNull.INSTANCE;
        }
        return gson.toJsonTree(bean);
    }

    /**
     * caller must use {@link #toJson(Object)} instead of {@code Gson.toJson(Object)}
     */
    @Nullable
    public static String toJson(Object bean) {
        if (bean == null) {
            return null;
        }
        return gson.toJson(bean);
    }

    /**
     * caller must use {@link #fromJson(String, Type)} instead of {@code Gson.fromJson(String, Type)}
     */
    @Nullable
    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Sanitizing first turns lenient input into well-formed JSON text; a
            // JsonSyntaxException, such as a value of the wrong type for the target, still ends in
            // null.
            return gson.fromJson(JsonSanitizer.sanitize(json), type);
        } catch (JsonSyntaxException e) {
            VaLog.error(TAG, "parse json to bean Exception");
            return null;
        }
    }

    @Nullable
    public static <T> T fromJsonElement(JsonElement jsonStr, Class<T> objClass) {
        try {
            // Neither sanitizing nor an empty check happens here, since sanitizing applies only to
            // text and the input is already a tree.
            return gson.fromJson(jsonStr, objClass);
        } catch (JsonSyntaxException e) {
            VaLog.error(TAG, "parse json to bean Exception(jsonStr, objClass)");
            return null;
        }
    }

    @Nullable
    public static <T> T fromJsonString(String jsonStr, Class<T> objClass) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            return gson.fromJson(JsonSanitizer.sanitize(jsonStr), objClass);
        } catch (JsonSyntaxException e) {
            VaLog.error(TAG, "parse json to bean Exception(jsonStr, objClass)");
            return null;
        }
    }

    private static class JsonObjectAdapter
        implements JsonDeserializer<JSONObject>, JsonSerializer<JSONObject> {
        @Override
        public JsonElement serialize(JSONObject src, Type typeOfSrc,
            JsonSerializationContext context) {
            try {
                if (src != null) {
                    // Converts by round-tripping through text: the output of JSONObject.toString
                    // is parsed again into a Gson tree.
                    return JsonParser.parseString(src.toString());
                }
            } catch (JsonSyntaxException e) {
                VaLog.error(TAG, "serialize error");
            }
            return null;
        }

        @Override
        public JSONObject deserialize(JsonElement src, Type typeOfSrc,
            JsonDeserializationContext context) throws JsonParseException {
            if (src == null) {
                return null;
            }
            // Expects an object element; its text form is parsed by the org.json constructor, and
            // a JSONException is logged and yields null.
            String json = src.getAsJsonObject().toString();
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                VaLog.error(TAG, "deserialize error");
            }
            return null;
        }
    }
}
