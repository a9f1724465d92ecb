package com.huawei.vassistant.phoneaction.music.netease.bean;

/**
 * 网易云音乐返回数据解密后的内容
 */
public class NeteaseDecryptData {
    private String token;
    private String sign;
    private String ts;

    public String getToken() {
        return token;
    }

    public String getSign() {
        return sign;
    }

    public String getTs() {
        return ts;
    }
}
