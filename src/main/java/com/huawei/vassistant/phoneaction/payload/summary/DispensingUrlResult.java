/*
 * Payload subtype carrying one string, which Gson fills from the JSON key normalizeUrl and
 * getUrlInfo returns unchanged.
 */
package com.huawei.vassistant.phoneaction.payload.summary;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 分发URL PAYLOAD
 *
 */
public class DispensingUrlResult extends Payload {
    @SerializedName("normalizeUrl")
    String urlInfo;

    public String getUrlInfo() {
        return this.urlInfo;
    }

    public void setUrlInfo(String urlInfo) {
        this.urlInfo = urlInfo;
    }
}
