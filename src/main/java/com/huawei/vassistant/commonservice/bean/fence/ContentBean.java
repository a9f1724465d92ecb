/*
 * Gathers string headers and JSON payload objects in two ArrayMaps made at construction, so the
 * getters never return null and hand out the live maps.
 */
package com.huawei.vassistant.commonservice.bean.fence;

import android.util.ArrayMap;

import java.util.Map;

import org.json.JSONObject;

/**
 * ContentBean
 *
 */

public class ContentBean {

    private Map<String, String> header = new ArrayMap<>();

    private Map<String, JSONObject> payload = new ArrayMap<>();

    public Map<String, String> getHeader() {
        return header;
    }

    public Map<String, JSONObject> getPayload() {
        return payload;
    }

    /**
     * Adds or replaces one entry; a repeated name overwrites the earlier value, since a map keeps
     * one value per key.
     */
    public void setHeader(String name, String value) {
        header.put(name, value);
    }

    public void setPayload(String name, JSONObject object) {
        payload.put(name, object);
    }
}
