/*
 * Gathers the parameter-name strings for app ID, AK, SK, device ID, region, experience plan and
 * grs, plus the integer region codes 0, 1 and 2.
 */
package com.huawei.sdkhiai.translate.bean;

/**
 * 翻译接口需要携带的参数.
 */
public class TranslationParam {
    /**
     * appId的参数名.
     */
    public static final String APP_ID = "appId";

    /**
     * AK的参数名.
     */
    public static final String AUTH_AK = "auth_ak";

    /**
     * SK的参数名.
     */
    public static final String AUTH_SK = "auth_sk";

    /**
     * deviceId的参数名.
     */
    public static final String DEVICE_ID = "deviceId";

    /**
     * region的参数名.
     */
    public static final String REGION = "region";

    /**
     * 是否体验计划,grs下发接口时，需要该字段来区分.
     */
    public static final String EXPERIENCE_PLAN = "isExperiencePlan";

    /**
     * grs服务的参数名.
     */
    public static final String GRS = "grs";

    /**
     * 国内区.
     */
    public static final int CHINA = 0;

    /**
     * 国际区.
     */
    public static final int OVERSEA = 1;

    /**
     * 俄罗斯区.
     */
    public static final int OVERSEANORU = 2;

    /**
     * Private constructor; the class only holds constants.
     */
    private TranslationParam() {
    }
}
