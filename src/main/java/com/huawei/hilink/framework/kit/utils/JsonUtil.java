package com.huawei.hilink.framework.kit.utils;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONObject;
import com.huawei.hilink.framework.kit.log.Log;

import java.util.List;

/**
 * FastJSON 公共工具
 */
public class JsonUtil<T> {
    private static final String TAG = "JsonUtil";
    /**
     * parse
     *
     * @param jsonString json
     * @return JSONObject
     */
    public static JSONObject parseJsonObject(String jsonString) {
        // Null or empty input returns null, but a parse failure returns an empty JSONObject.
        // Callers must handle both.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            return JSON.parseObject(jsonString);
        } catch (JSONException e) {
            Log.error(true, TAG, " FastJson parseObject error ,the reason is JSONException");
        } catch (NumberFormatException e) {
            Log.error(true, TAG, " FastJson parseObject error ,the reason is NumberFormatException");
        } catch (IllegalStateException e) {
            Log.error(true, TAG, " FastJson parseObject error, the reason is IllegalStateException");
        } catch (ClassCastException e) {
            Log.error(true, TAG, " FastJson parseObject error ,the reason is catch ClassCastException");
        }
        return new JSONObject();
    }

    /**
     * Parses an object; null for empty input or a parse failure.
     */
    public static <T> T parseObject(String jsonString, Class<T> clazz) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            return JSON.parseObject(jsonString, clazz);
        } catch (JSONException | NumberFormatException | IllegalStateException | ClassCastException e) {
            Log.error(true, TAG, " FastJson parseObject error");
        }
        return null;
    }

    /**
     * Parses a list; null for empty input or a parse failure.
     */
    public static <T> List<T> parseArray(String jsonString, Class<T> clazz) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            return JSON.parseArray(jsonString, clazz);
        } catch (JSONException | NumberFormatException | IllegalStateException | ClassCastException e) {
            Log.error(true, TAG, " FastJson parseArray error");
        }
        return null;
    }

    /**
     * Parses an array; null for empty input or a parse failure.
     */
    public static JSONArray parseArray(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            return JSON.parseArray(jsonString);
        } catch (JSONException | NumberFormatException | IllegalStateException | ClassCastException e) {
            Log.error(true, TAG, " FastJson parseArray error");
        }
        return null;
    }

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * The int under key; 0 when the object or key is missing or the value is no number.
     */
    public static int getInt(JSONObject jsonObject, String key) {
        return getInt(jsonObject, key, 0);
    }

    public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
        Integer value = getInteger(jsonObject, key);
        return value == null ? defaultValue : value;
    }

    /**
     * The Integer under key; null when the object or key is missing or the value is no number.
     */
    public static Integer getInteger(JSONObject jsonObject, String key) {
        if (jsonObject == null || key == null) {
            return null;
        }
        try {
            return jsonObject.getInteger(key);
        } catch (JSONException | NumberFormatException e) {
            Log.error(true, TAG, "getInteger error");
        }
        return null;
    }
}
