/*
 * Models the payload of a supported-languages event for Gson: a list of language strings under
 * "languages" and a type string under "type". Both are plain fields with no checks.
 */
package com.huawei.sdkhiai.translate.cloud.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 支持语言Event消息中的payload部分
 */
public class EventPayload {
    /**
     * The field is declared as ArrayList, not List, so setLanguages accepts only an ArrayList.
     */
    @SerializedName("languages")
    private ArrayList<String> mLanguages;

    @SerializedName("type")
    private String mType;

    public EventPayload() {
    }

    public ArrayList<String> getLanguages() {
        return mLanguages;
    }

    public String getType() {
        return mType;
    }

    public void setLanguages(ArrayList<String> languages) {
        mLanguages = languages;
    }

    public void setType(String type) {
        mType = type;
    }
}
