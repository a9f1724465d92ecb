package com.huawei.wakeup.engine;

/**
 * 提供语言标识常量
 *
 */
public class LanguageConstants {
    /**
     * 中文普通话
     */
    public static final int CHINESE_MANDARIN = 0;

    /**
     * 美式英语
     */
    public static final int UNITED_STATES_ENGLISH = 1;

    /**
     * 英式英语
     */
    public static final int BRITISH_ENGLISH = 2;

    /**
     * 澳式英语
     */
    public static final int AUSTRALIAN_ENGLISH = 3;

    /**
     * 法语
     */
    public static final int EUROPE_FRENCH = 4;

    /**
     * 德语
     */
    public static final int EUROPE_GERMAN = 5;

    /**
     * 意大利语
     */
    public static final int EUROPE_ITALIAN = 6;

    /**
     * 西班牙语
     */
    public static final int EUROPE_SPANISH = 7;

    /**
     * 拉丁西班牙语
     */
    public static final int LATIN_SPANISH = 8;

    /**
     * 葡萄牙语
     */
    public static final int EUROPE_PORTUGUESE = 9;

    /**
     * 拉丁葡萄牙语
     */
    public static final int LATIN_PORTUGUESE = 10;

    /**
     * 俄语
     */
    public static final int EUROPE_RUSSIAN = 11;

}
