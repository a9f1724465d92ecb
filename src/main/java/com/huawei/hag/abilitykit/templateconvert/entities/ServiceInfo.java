package com.huawei.hag.abilitykit.templateconvert.entities;

import com.google.gson.JsonArray;

/**
 * The service behind an intent: bundle, intent name, material type and the content items that
 * fill a template.
 */
public class ServiceInfo {
    private String bundleName;
    private String intentName;
    private String materialType;
    private JsonArray contentInfo;

    public String getBundleName() {
        return bundleName;
    }

    public String getIntentName() {
        return intentName;
    }

    public String getMaterialType() {
        return materialType;
    }

    public JsonArray getContentInfo() {
        return contentInfo;
    }
}
