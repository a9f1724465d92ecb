/*
 * Extends the platform Payload with the text, SSML, language and type of a speech output, plus
 * forced and async flags. Both flags start false, so an absent key or an unset flag means not
 * forced and not async.
 */
package com.huawei.vassistant.commonservice.bean.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Speak
 *
 */
public class Speak extends Payload {
    private String language;
    private String ssml;
    /**
     * Gson uses the all-lowercase key isforced for this flag, and async for the one below.
     */
    @SerializedName("isforced")
    private boolean isForced = false;
    private String text;
    private String type;

    @SerializedName("async")
    private boolean isAsync;

    public String getLanguage() {
        return this.language;
    }

    public String getSsml() {
        return this.ssml;
    }

    public String getText() {
        return this.text;
    }

    public String getType() {
        return this.type;
    }

    public boolean isAsync() {
        return this.isAsync;
    }

    public boolean isForced() {
        return this.isForced;
    }

    public void setAsync(boolean async) {
        this.isAsync = async;
    }

    public void setForced(boolean forced) {
        this.isForced = forced;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSsml(String ssml) {
        this.ssml = ssml;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints every field of this class, including the spoken text. No Payload fields are
        // included, since the superclass toString is not called.
        return "Speak{text='" + this.text + "', type='" + this.type + "', language='" + this.language + "', ssml='" + this.ssml + "', " +
                "async=" + this.isAsync + ", isForced=" + this.isForced + '}';
    }
}
