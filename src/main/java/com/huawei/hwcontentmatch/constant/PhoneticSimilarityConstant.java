package com.huawei.hwcontentmatch.constant;

/**
 * 拼音相似度计算使用的声母、韵母常量
 *
 */
public class PhoneticSimilarityConstant {

    /**
     * 声母表
     */
    public static final String[] CONSONANT_LIST = new String[] { "b", "p", "m", "f", "d", "t", "n", "l", "g", "k", "h",
        "j", "q", "x", "zh", "ch", "sh", "r", "z", "c", "s", "y", "w" };

    /**
     * 韵母表
     */
    public static final String[] VOWEL_LIST = new String[] { "a", "o", "e", "i", "u", "v", "u:", "er", "ao", "ai", "ou",
        "ei", "ia", "iao", "iu", "iou", "ie", "ui", "uei", "ua", "uo", "uai", "u:e", "ve", "an", "en", "in", "un",
        "uen", "vn", "u:n", "ian", "uan", "u:an", "van", "ang", "eng", "ing", "ong", "iang", "iong", "uang", "ueng" };

    /**
     * Y属韵母
     */
    public static final String[] Y_VOWELS = new String[] { "u", "ue", "uan", "un", "u:", "u:e", "u:an", "u:n" };

    /**
     * 特殊辅音：j,q,x
     */
    public static final String[] T_CONSONANT = new String[] { "j", "q", "x" };

    /**
     * 阻止外部实例化类
     */
    private PhoneticSimilarityConstant() {
    }
}
