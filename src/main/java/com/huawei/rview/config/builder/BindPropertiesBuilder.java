/*
 * Keeps one nested JSON object per view under the "properties" root held by the superclass in
 * jsonData, and hands out ViewDataBuilder wrappers that write into those nested objects. Views are
 * keyed either by a bind id string or by a resource id's entry name. createOrGetJsonView is the
 * shared lookup that creates an entry on first use. put replaces an entry outright, and
 * buildForUpdate gathers the existing entries for a set of resource ids into a new object.
 */
package com.huawei.rview.config.builder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPropertiesBuilder extends SubBuilder {
    private static final String TAG = "BindPropertiesBuilder";

    public BindPropertiesBuilder() {
        super("properties", new JSONObject());
    }

    /**
     * Returns the child object stored under key, creating and storing an empty one when the key is
     * absent or holds a non-object value, so callers always get an object they can write into.
     */
    @NonNull
    private JSONObject createOrGetJsonView(String key) {
        JSONObject result = jsonData.optJSONObject(key);
        if (result == null) {
            result = new JSONObject();
            try {
                jsonData.put(key, result);
            } catch (JSONException e) {
                Log.e(TAG, "unexpected JSONException ", e);
                // A JSONException from put is turned into an unchecked exception, so callers do
                // not have to declare it.
                throw new IllegalStateException(e);
            }
        }
        return result;
    }

    public JSONObject buildForUpdate(Context context, int... ids) throws JSONException {
        JSONObject ret = new JSONObject();
        // Ids whose entry name is empty, or that have no stored properties, are logged and left
        // out, so the result holds only views already present in jsonData.
        for (int id: ids) {
            String viewIdStr = context.getResources().getResourceEntryName(id);
            if (TextUtils.isEmpty(viewIdStr)) {
                Log.w(TAG, "buildForUpdate can'nt find resource with viewId " + id);
                continue;
            }
            // JSONObject.optJSONObject returns null for a missing key, and that id is skipped
            // below.
            JSONObject viewProperty = jsonData.optJSONObject(viewIdStr);
            if (viewProperty == null) {
                Log.w(TAG, "buildForUpdate can'nt find resource with viewIdStr " + viewIdStr);
                continue;
            }
            ret.put(viewIdStr, viewProperty);
        }
        return ret;
    }

    public ViewDataBuilder getDataBuilder(String bindId) {
        return new ViewDataBuilder(bindId, createOrGetJsonView(bindId));
    }

    /**
     * Unlike getDataBuilder, this always stores a fresh empty object under bindId and discards any
     * properties already stored there.
     */
    public ViewDataBuilder put(String bindId) {
        JSONObject data = new JSONObject();
        try {
            jsonData.put(bindId, data);
        } catch (JSONException e) {
            Log.e(TAG, "unexpected JSONException ", e);
            throw new IllegalStateException(e);
        }
        return new ViewDataBuilder(bindId, data);
    }

    /**
     * Writes one attribute into the child for childKey, creating that child first if needed.
     */
    public void setAttr(String childKey, String key, Object jsonObject) throws JSONException {
        createOrGetJsonView(childKey).put(key, jsonObject);
    }

    public ViewDataBuilder getDataBuilder(Context context, int viewId) {
        String viewIdStr = context.getResources().getResourceEntryName(viewId);
        if (TextUtils.isEmpty(viewIdStr)) {
            // An empty name is only logged; the lookup below still runs with that value as the
            // key.
            Log.w(TAG, "getDataBuilder can'nt find resource with viewId " + viewId);
        }
        return new ViewDataBuilder(viewIdStr, createOrGetJsonView(viewIdStr));
    }
}
