/*
 * Carries one cached response record: the response text stored under a key, together with a uid
 * and a timeStamp. All four fields map through @SerializedName to JSON keys identical to their
 * field names.
 */
package com.huawei.vassistant.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * get VAService response Cache Bean
 *
 */

public class ResponseCacheBean {
    @SerializedName("uid")
    private String uid;

    /**
     * This is a long, so it reads 0 until setTimeStamp is called or the JSON supplies it.
     */
    @SerializedName("timeStamp")
    private long timeStamp;

    @SerializedName("key")
    private String key;

    @SerializedName("response")
    private String response;

    public String getKey() {
        return key;
    }

    public String getResponse() {
        return response;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getUid() {
        return uid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
