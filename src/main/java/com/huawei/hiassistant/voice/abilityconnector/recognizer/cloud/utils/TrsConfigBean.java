package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.utils;

/**
 * The "trs_server" entry of trs_config.json: host name and base URL of the TRS server. A fresh bean
 * holds empty values.
 */
public class TrsConfigBean {
    private String hostName = "";

    private String baseUrl = "";

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}
