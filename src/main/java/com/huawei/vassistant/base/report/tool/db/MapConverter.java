/*
 * Converts a string-keyed map to JSON text and back, so Room can keep it in one TEXT column.
 * Writing goes through GsonUtils. Reading parses the text with org.json and copies each top-level
 * key and value into an ArrayMap.
 */
package com.huawei.vassistant.base.report.tool.db;

import android.util.ArrayMap;

import androidx.room.TypeConverter;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class MapConverter {
    public MapConverter() {}

    @TypeConverter
    public String mapToString(Map<String,?> map){
        return GsonUtils.toJson(map);
    }

    @TypeConverter
    public Map<String,?> stringToMap(String s){
        // A string that fails to parse is logged and yields an empty map rather than an exception.
        // Nested objects and arrays come back as org.json values, not as maps.
        ArrayMap<String,Object> arrayMap = new ArrayMap<>();
        try {
            JSONObject jsonObject = new JSONObject(s);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = String.valueOf(keys.next());
                arrayMap.put(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            VaLog.error("MapConverter", "stringToMap failed");
        }
        return arrayMap;
    }
}
