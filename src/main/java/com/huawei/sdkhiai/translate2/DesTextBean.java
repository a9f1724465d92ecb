/*
 * Carries one translated-text entry: the origin and destination language codes, the translated
 * text and an error code. Gson maps it to and from JSON through the SerializedName keys.
 */
package com.huawei.sdkhiai.translate2;

import com.google.gson.annotations.SerializedName;

public class DesTextBean {
    /**
     * The JSON keys are fixed by these annotations, so renaming a Java field keeps the wire
     * format, but editing an annotation value changes it.
     */
    @SerializedName("desLanguage")
    private String mDesLanguage;
    @SerializedName("desText")
    private String mDesText;
    /**
     * Stays 0 when the JSON has no "error" key.
     */
    @SerializedName("error")
    private int mError = 0;
    @SerializedName("oriLanguage")
    private String mOriLanguage;

    public String getDesLanguage() {
        return mDesLanguage;
    }

    public String getDesText() {
        return mDesText;
    }

    public int getError() {
        return mError;
    }

    public String getOriLanguage() {
        return mOriLanguage;
    }

    public void setDesLanguage(String desLanguage) {
        mDesLanguage = desLanguage;
    }

    public void setDesText(String desText) {
        mDesText = desText;
    }

    public void setError(int error) {
        mError = error;
    }

    public void setOriLanguage(String oriLanguage) {
        mOriLanguage = oriLanguage;
    }
}
