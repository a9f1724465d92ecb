package com.huawei.hiscenario;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Puts where a discovery scene was opened from (discovery id, tab, theme) into a report's content.
 */
public final class DiscoveryBiHelper {
    private DiscoveryBiHelper() {
    }

    public static void fillContent(JSONObject content, Map<String, String> discoveryInfo) throws JSONException {
        for (Map.Entry<String, String> entry : discoveryInfo.entrySet()) {
            if (entry.getValue() != null) {
                content.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
