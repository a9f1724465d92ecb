package com.huawei.hiassistant.platform.base.bean.recognize.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS卡片指令内容
 */
public class JsViewCard {
    private String cardId;
    private String cardUrl;
    private String cardType;
    private String minPlatformVer;
    private String templateType;
    private JsonObject cardParams;
    private JsonObject ohosAbilityForm;
    private JsonArray ohosAbilityForms;
    private JsonArray abilityInfos;

    public String getCardId() {
        return cardId;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public String getCardType() {
        return cardType;
    }

    public String getMinPlatformVer() {
        return minPlatformVer;
    }

    public String getTemplateType() {
        return templateType;
    }

    public JSONObject getCardParams() {
        return toJsonObject(cardParams);
    }

    public JSONObject getOhosAbilityForm() {
        return toJsonObject(ohosAbilityForm);
    }

    public JsonArray getOhosAbilityForms() {
        return ohosAbilityForms;
    }

    public JsonArray getAbilityInfos() {
        return abilityInfos;
    }

    private static JSONObject toJsonObject(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            return new JSONObject(jsonObject.toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
