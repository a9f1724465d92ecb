/*
 * Carries a player query request as a Payload: two flags read from the JSON keys playerCapability
 * and playerDecision, and a media type string. Each value has a plain getter and setter with no
 * checks.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class QueryPlayerPayload extends Payload {
    /**
     * Gson fills this from the JSON key playerCapability rather than from the field name, and it
     * stays false when the key is absent.
     */
    @SerializedName("playerCapability")
    private boolean isNeedPlayerCapability;

    /**
     * Mapped the same way from the key playerDecision, and false when absent.
     */
    @SerializedName("playerDecision")
    private boolean isNeedPlayerDecision;

    private String mediaType;

    public String getMediaType() {
        return mediaType;
    }

    public boolean isNeedPlayerCapability() {
        return isNeedPlayerCapability;
    }

    public boolean isNeedPlayerDecision() {
        return isNeedPlayerDecision;
    }

    public void setIsNeedPlayerCapability(boolean isNeedPlayerCapability) {
        this.isNeedPlayerCapability = isNeedPlayerCapability;
    }

    public void setIsNeedPlayerDecision(boolean isNeedPlayerDecision) {
        this.isNeedPlayerDecision = isNeedPlayerDecision;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }
}
