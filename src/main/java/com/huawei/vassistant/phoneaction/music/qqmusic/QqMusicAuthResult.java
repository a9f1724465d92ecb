/*
 * Mutable holder for one authorization outcome: openId, openToken, the nonce and sign that came
 * with it, and an expiry. OpenIdHelper stores one instance and reads openId, openToken and
 * expireTime from it.
 */
package com.huawei.vassistant.phoneaction.music.qqmusic;

/**
 * QQ音乐授权结果
 */
public class QqMusicAuthResult {
    private String openId;
    private String openToken;
    private String nonce;
    private String sign;
    /**
     * Epoch seconds, not milliseconds, since isAuthValid compares it with currentTimeMillis
     * divided by 1000; the default 0 counts as expired.
     */
    private long expireTime;

    public long getExpireTime() {
        return expireTime;
    }

    public String getNonce() {
        return nonce;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOpenToken() {
        return openToken;
    }

    public String getSign() {
        return sign;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
