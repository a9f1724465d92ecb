package com.huawei.hiassistant.platform.base.bean.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.util.KitLog;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * 协议bean与json互转；HeaderPayload、Payload按协议格式读写
 */
public class GsonUtils {
    private static final String TAG = "GsonUtils";

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(HeaderPayload.class, new HeaderPayload.HeaderPayloadDeserialize())
            .registerTypeAdapter(Payload.class, new Payload.PayloadSerialize())
            .registerTypeAdapter(JSONObject.class,
                    com.huawei.vassistant.base.util.GsonUtils.getGson().getAdapter(JSONObject.class))
            .disableHtmlEscaping()
            .create();

    private GsonUtils() {
    }

    public static <T> T toBean(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            KitLog.error(TAG, "toBean JsonParseException");
            return null;
        }
    }

    public static <T> T toBean(String json, Type type) {
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            KitLog.error(TAG, "toBean JsonParseException");
            return null;
        }
    }

    public static <T> T toBean(JsonElement json, Class<T> clazz) {
        if (json == null || clazz == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            KitLog.error(TAG, "toBean JsonParseException");
            return null;
        }
    }

    public static String toJson(Object object) {
        if (object == null) {
            return "";
        }
        return GSON.toJson(object);
    }

    public static JsonElement toJsonElement(Object object) {
        if (object == null) {
            return JsonNull.INSTANCE;
        }
        return GSON.toJsonTree(object);
    }

    public static boolean isJsonValid(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            new JsonParser().parse(json);
            return true;
        } catch (JsonParseException e) {
            return false;
        }
    }
}
