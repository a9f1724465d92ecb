package com.huawei.sdkhiai.translate.utils;

/**
 * HMAC Algorithm.
 */
public enum HmacAlg {

    /**
     * SHA-256 algorithm.
     */
    HMAC_SHA256("HmacSHA256"),

    ;

    /**
     * Standard JCA algorithm name passed to Mac.getInstance.
     */
    private String name;

    HmacAlg(String name) {
        this.name = name;
    }

    /**
     * get name.
     *
     * @return get hmac algorithm name
     */
    public String getName() {
        return name;
    }
}
