package com.huawei.hilink.framework.kit.utils;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONObject;
import com.huawei.hilink.framework.kit.log.Log;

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
}
