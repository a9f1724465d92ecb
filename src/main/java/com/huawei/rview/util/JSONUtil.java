/*
 * Static helpers over org.json: a key-wise union of several objects, a JSONArray-to-string-list
 * conversion, a recursive merge that can descend into a "properties" child, and a get-or-create
 * for child objects.
 */
package com.huawei.rview.util;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    private static final String TAG = "JSONUtil";

    /**
     * Later arguments win on duplicate keys and null arguments are skipped, e.g. ({a:1},
     * {a:2,b:3}) gives {a:2,b:3}.
     */
    public static JSONObject concatJSONObject(JSONObject... from) throws JSONException {
        JSONObject to = new JSONObject();
        for (JSONObject each : from) {
            if (each == null) {
                continue;
            }
            Iterator<String> keys = each.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A failure on one key is logged and that key is skipped, so the rest of the merge
                // still goes ahead.
                try {
                    to.put(key, each.get(key));
                } catch (JSONException e) {
                    Log.e(TAG, "concatJSONObject", e);
                }
            }
        }

        return to;
    }

    public static List<String> convert2List(JSONArray array) throws JSONException {
        List<String> result = new ArrayList<>();
        if (array == null || array.length() == 0) {
            return result;
        }

        int len = array.length();
        for (int i = 0; i < len; i++) {
            // Each element must be a String, or the cast throws. A null or empty array gives an
            // empty list.
            result.add((String) array.get(i));
        }

        return result;
    }

    /**
     * mergeContentData
     * merge data[properties] to base
     *
     * @param base json data
     * @param data json need to merge
     * @throws JSONException json exception
     */
    public static void mergeContentData(JSONObject base, JSONObject data) throws JSONException {
        JSONObject basePro;
        JSONObject dataPro;
        // The merge goes through the "properties" children only when both sides have that key;
        // otherwise the two top-level objects are merged directly.
        boolean hasPro = base.has("properties") && data.has("properties");
        if (hasPro) {
            basePro = base.optJSONObject("properties");
            dataPro = data.optJSONObject("properties");
        } else {
            basePro = base;
            dataPro = data;
        }

        Iterator<String> keys = dataPro.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // The merge recurses only when both values are objects; any other value from data
            // overwrites. For example, base {v:{x:1,y:2}} merged with data {v:{y:3}} gives
            // {v:{x:1,y:3}}.
            if (basePro.has(key) && basePro.optJSONObject(key) != null
                    && dataPro.optJSONObject(key) != null) {
                JSONObject each = basePro.optJSONObject(key);
                mergeContentData(each, dataPro.optJSONObject(key));
                basePro.put(key, each);
            } else {
                basePro.put(key, dataPro.get(key));
            }
        }

        if (hasPro) {
            base.put("properties", basePro);
        }
    }

    @NonNull
    public static JSONObject putIfAbsent(JSONObject json, String key) throws JSONException {
        JSONObject builder = json.optJSONObject(key);
        if (builder == null) {
            builder = new JSONObject();
            json.put(key, builder);
        }

        return builder;
    }
}
