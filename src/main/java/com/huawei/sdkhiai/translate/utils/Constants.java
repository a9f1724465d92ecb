package com.huawei.sdkhiai.translate.utils;

/**
 * Constants Static Class.
 */
public class Constants {
    /**
     * utf-8 charset.
     */
    public static final String UTF8_CHARSET = "UTF-8";

    /**
     * sdk version.
     */
    public static final String SDK_VERSION = "14.0.1.200";

    /**
     * invalid string.
     */
    public static final String INVALID_STRING = "";

    /**
     * No instances; this class only holds constants.
     */
    private Constants() {
    }

}
