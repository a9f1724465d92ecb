package com.huawei.vassistant.phoneaction.music.netease.bean;

/**
 * 发给网易云音乐加密前的签名数据
 */
public class NeteaseEncryptData {
    private String appId;
    private String ts;
    private String sign;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
