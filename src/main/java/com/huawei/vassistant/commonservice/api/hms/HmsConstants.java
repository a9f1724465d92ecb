package com.huawei.vassistant.commonservice.api.hms;

/**
 * huawei api constants
 *
 */
public class HmsConstants {
    /**
     * Flag whether age range is supported
     */
    public static final String FLAG_IS_SUPPORT_AGE_RANGE = "FLAG_IS_SUPPORT_AGE_RANGE";

    /**
     * Holds constants only and is never instantiated.
     */
    private HmsConstants() {

    }
}
