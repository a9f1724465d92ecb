package com.ixnotec.dragon.toolkit.util.json;

import com.ixnotec.dragon.toolkit.util.JSONCompliant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * A JSONObject that takes JSONCompliant objects and collections as values, writing them as their
 * JSON form and as arrays. Put failures (a NaN or infinite number) leave the key unset.
 */
public class JSONBuilder extends JSONObject {
    public JSONBuilder tryPut(String key, Object value) {
        try {
            put(key, toJSONValue(value));
        } catch (JSONException e) {
            // The key stays unset.
        }
        return this;
    }

    public JSONBuilder putValue(String key, Object value) {
        return tryPut(key, value);
    }

    public JSONBuilder putList(String key, Collection<?> values) {
        return tryPut(key, values);
    }

    private static Object toJSONValue(Object value) {
        if (value instanceof JSONCompliant) {
            return ((JSONCompliant) value).toJSON();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJSONValue(item));
            }
            return array;
        }
        return value;
    }
}
