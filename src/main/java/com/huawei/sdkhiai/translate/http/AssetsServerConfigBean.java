/*
 * Holds one server entry mapped from the JSON keys "hostname" and "base_url". Both fields start as
 * "", so a key missing from the JSON reads as empty instead of null.
 */
package com.huawei.sdkhiai.translate.http;

import com.google.gson.annotations.SerializedName;

public class AssetsServerConfigBean {
    @SerializedName("hostname")
    private String hostName = "";
    @SerializedName("base_url")
    private String baseUrl = "";

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getHostName() {
        return hostName;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}
