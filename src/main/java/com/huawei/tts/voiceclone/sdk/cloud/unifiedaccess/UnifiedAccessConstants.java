/*
 * String keys naming the account fields service name, device ID, Sk value and Ak value, plus an
 * environment parameter. DEVICE_ID is "deviceID", which differs in case from
 * HttpConfig.ACCESS_DEVICEID.
 */
package com.huawei.tts.voiceclone.sdk.cloud.unifiedaccess;

/**
 * UnifiedAccess attributes
 **/
public class UnifiedAccessConstants {
    /**
     * account associated keywords
     */
    public static final String SERVICE_NAME = "serviceName";

    public static final String DEVICE_ID = "deviceID";

    public static final String SK_VALUE = "skValue";

    public static final String AK_VALUE = "akValue";

    /**
     * correlated parameters
     */
    public static final String ENVIRONMENT = "environment";
}
