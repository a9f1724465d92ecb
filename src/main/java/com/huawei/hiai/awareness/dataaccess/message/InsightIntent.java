package com.huawei.hiai.awareness.dataaccess.message;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An intent shared with the awareness service: identifier, name, version and its info sections
 * (intentActionInfo, intentEntityInfo or intentServiceInfo, ...).
 */
public class InsightIntent {
    private String identifier;

    private String intentName;

    private String intentVersion;

    private final Map<String, JSONObject> intentInfo = new HashMap<>();

    public String getIdentifier() {
        return identifier;
    }

    public String getIntentName() {
        return intentName;
    }

    public String getIntentVersion() {
        return intentVersion;
    }

    public Map<String, JSONObject> getIntentInfo() {
        return intentInfo;
    }
}
