package com.huawei.vassistant.rn.bean;

/**
 * AppLink 跳转链接：长链接优先，其次短链接
 */
public class AppLink {
    private String longUrl;
    private String shortUrl;

    public String getLongUrl() {
        return longUrl;
    }

    public String getShortUrl() {
        return shortUrl;
    }
}
