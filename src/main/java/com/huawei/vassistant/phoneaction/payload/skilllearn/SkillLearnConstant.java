/*
 * Collects string keys used by skill learning code: app name, package name, spoken text and the
 * minimum float show time.
 */
package com.huawei.vassistant.phoneaction.payload.skilllearn;

/**
 * 指令相关常量
 *
 */
public class SkillLearnConstant {
    public static final String APP_NAME = "appName";
    public static final String APP_PACKAGE_NAME = "packageName";

    public static final String KEY_SPEAK_TEXT = "text";
    public static final String MIN_SHOW_FLOAT_TIME = "minShowFloatTime";

    /**
     * The constructor is private, so the class cannot be instantiated and serves only its
     * constants.
     */
    private SkillLearnConstant() {
    }

}
