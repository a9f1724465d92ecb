/*
 * Holds one record in two parts: a header Bundle of typed values and a content JSONObject, each
 * filled through chained setHeader and setContent overloads that return this. AwarenessClient
 * reads the sizes of both for its limits and serializes content with getContent. For Celia data it
 * converts only the String-valued header entries to JSON through getHeaderJsonFromBundle.
 */
package com.huawei.hiai.awareness.dataaccess;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class DataBean {

    private static final String TAG = "DataBean";

    /**
     * Returned as-is by getBundle, so reportData's added Content key lands in this same instance.
     */
    private Bundle bundle;

    private JSONObject jsonObject;

    public DataBean() {
        bundle = new Bundle();
        jsonObject = new JSONObject();
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getContent() {
        return jsonObject.toString();
    }

    public int getContentSize() {
        return jsonObject.length();
    }

    /**
     * Values from the int, long and double setHeader overloads are skipped, so headers {type:"a",
     * count:3} become {"type":"a"}.
     */
    public JSONObject getHeaderJsonFromBundle() {
        final JSONObject headerJsonObject = new JSONObject();
        bundle.keySet().forEach(key -> {
            if (!(bundle.get(key) instanceof String)) {
                LogUtil.info(TAG, "getHeaderJsonFromBundle, the type of this value is not the instance of String. key: " + key);
                return;
            }
            try {
                headerJsonObject.put(key, bundle.getString(key));
            } catch (JSONException e) {
                LogUtil.error(TAG, "getHeaderJsonFromBundle, JSONException occurs.");
            }
        });
        return headerJsonObject;
    }

    public int getHeaderSize() {
        return bundle.size();
    }

    /**
     * A missing key makes get throw and yields an empty string; a present non-String value, such
     * as a number, also yields an empty string.
     */
    public String getStringContent(String key) {
        Object object;
        try {
            object = jsonObject.get(key);
        } catch (JSONException e) {
            LogUtil.error(TAG, "getContent exception");
            return "";
        }
        return object instanceof String ? (String) object : "";
    }

    public DataBean setContent(String key, int object) {
        try {
            jsonObject.put(key, object);
        } catch (JSONException e) {
            LogUtil.error(TAG, "set int content exception");
        }
        return this;
    }

    public DataBean setHeader(String key, int object) {
        bundle.putInt(key, object);
        return this;
    }

    public DataBean setHeader(String key, long object) {
        bundle.putLong(key, object);
        return this;
    }

    public DataBean setContent(String key, long object) {
        try {
            jsonObject.put(key, object);
        } catch (JSONException e) {
            LogUtil.error(TAG, "set long content exception");
        }
        return this;
    }

    public DataBean setHeader(String key, double object) {
        bundle.putDouble(key, object);
        return this;
    }

    public DataBean setHeader(String key, String object) {
        bundle.putString(key, object);
        return this;
    }

    /**
     * A NaN or infinite double makes put throw; the exception is only logged and the key keeps any
     * earlier value.
     */
    public DataBean setContent(String key, double object) {
        try {
            jsonObject.put(key, object);
        } catch (JSONException e) {
            LogUtil.error(TAG, "set double content exception");
        }
        return this;
    }

    public DataBean setContent(String key, String object) {
        try {
            jsonObject.put(key, object);
        } catch (JSONException e) {
            LogUtil.error(TAG, "set String content exception");
        }
        return this;
    }
}
