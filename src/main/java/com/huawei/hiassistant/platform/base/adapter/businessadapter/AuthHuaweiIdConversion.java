package com.huawei.hiassistant.platform.base.adapter.businessadapter;

/**
 * 华为帐号鉴权信息：uid与access token
 */
public class AuthHuaweiIdConversion {
    private String uid;
    private String accessToken;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
