/*
 * Holds the language and text for a speech request, and rejects null at each setter.
 */
package com.huawei.sdkhiai.translate.cloud.request;

public class TTSRequest {
    private String mLanguage;
    private String mText;

    public String getLanguage() {
        return this.mLanguage;
    }

    public String getText() {
        return this.mText;
    }

    /**
     * Throws IllegalArgumentException on null but accepts an empty string. Both fields stay null
     * until their setters run.
     */
    public void setLanguage(String language) {
        if (language == null) {
            throw new IllegalArgumentException("language can't be null");
        }
        this.mLanguage = language;
    }

    public void setText(String text) {
        if (text == null) {
            throw new IllegalArgumentException("text can't be null");
        }
        this.mText = text;
    }
}
