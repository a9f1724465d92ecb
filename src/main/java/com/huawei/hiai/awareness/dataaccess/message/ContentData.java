package com.huawei.hiai.awareness.dataaccess.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of a message's content: a header and a payload (JSON objects). Values that JSON cannot
 * hold are left out.
 */
public class ContentData {
    private final JSONObject header = new JSONObject();

    private final JSONObject payload = new JSONObject();

    public ContentData setHeader(String key, Object value) {
        put(header, key, value);
        return this;
    }

    public ContentData setPayload(String key, Object value) {
        put(payload, key, value);
        return this;
    }

    int getPayloadSize() {
        return payload.length();
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("header", header).put("payload", payload);
    }

    private static void put(JSONObject target, String key, Object value) {
        try {
            target.putOpt(key, JSONObject.wrap(value));
        } catch (JSONException e) {
            // a null key or a value JSON cannot hold: left out
        }
    }
}
