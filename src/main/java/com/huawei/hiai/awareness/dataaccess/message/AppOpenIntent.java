/*
 * Holds an intent's name, identifier and version, plus four JSON objects that callers fill one key
 * at a time. toContentData packs all of it into a ContentData message with an "intent" namespace
 * header and one payload entry per field. The JSON objects are created once in the constructor and
 * are only added to, so their setters add entries and never replace the object. isValid reports
 * whether the three string fields have been set.
 */
package com.huawei.hiai.awareness.dataaccess.message;

import org.json.JSONException;
import org.json.JSONObject;

public class AppOpenIntent {
    private String identifier;

    private String intentName;

    private String intentVersion;

    /**
     * Final and created in the constructor, so each JSON field is never null; the matching setter
     * adds keys to this same object.
     */
    private final JSONObject intentActionInfo;

    private final JSONObject intentEntityInfo;

    private final JSONObject customFormInfo;

    private final JSONObject intentTargetInfo;

    public AppOpenIntent(String intentName) {
        this.intentName = intentName;
        this.intentActionInfo = new JSONObject();
        this.intentEntityInfo = new JSONObject();
        this.customFormInfo = new JSONObject();
        this.intentTargetInfo = new JSONObject();
    }

    public JSONObject getCustomFormInfo() {
        return this.customFormInfo;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public JSONObject getIntentActionInfo() {
        return this.intentActionInfo;
    }

    public JSONObject getIntentEntityInfo() {
        return this.intentEntityInfo;
    }

    public String getIntentName() {
        return this.intentName;
    }

    public JSONObject getIntentTargetInfo() {
        return this.intentTargetInfo;
    }

    public String getIntentVersion() {
        return this.intentVersion;
    }

    public boolean isValid() {
        // The two JSON checks always pass because those fields are final and non-null. In effect
        // this requires identifier, name and version to be set, and a fresh instance has only the
        // name.
        return (getIdentifier() != null) && (getIntentName() != null) && (getIntentVersion() != null) && (getIntentActionInfo() != null) && (getIntentEntityInfo() != null);
    }

    public void setCustomFormInfo(String key, Object value) throws JSONException {
        // Adds or overwrites one key; a JSONException from put reaches the caller.
        this.customFormInfo.put(key, value);
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setIntentActionInfo(String key, Object value) throws JSONException {
        this.intentActionInfo.put(key, value);
    }

    public void setIntentEntityInfo(String key, Object value) throws JSONException {
        this.intentEntityInfo.put(key, value);
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public void setIntentTargetInfo(String key, Object value) throws JSONException {
        this.intentTargetInfo.put(key, value);
    }

    public void setIntentVersion(String intentVersion) {
        this.intentVersion = intentVersion;
    }

    public ContentData toContentData() {
        // The name goes into the header and every other field into the payload; the JSON arguments
        // are the same instances this object keeps.
        return new ContentData().setHeader("namespace", "intent").setHeader("name", getIntentName()).setPayload("identifier", getIdentifier()).setPayload("intentVersion", getIntentVersion()).setPayload("intentActionInfo", getIntentActionInfo()).setPayload("intentEntityInfo", getIntentEntityInfo()).setPayload("customFormInfo", getCustomFormInfo()).setPayload("intentTargetInfo", getIntentTargetInfo());
    }
}
