/*
 * Device-type codes 0 to 4 checked by ContentParseBean's predicates, plus size defaults: index
 * size 60 and phone icon limit 240 seed that bean. Nodes narrower or shorter than VISIBLE_LIMIT
 * (5) count as too small.
 */
package com.huawei.hwviewfetch.contentparse;

/**
 * ContentParse Constant.
 *
 */
public class ContentParseConstant {
    public static final int DEFAULT_DEVICE_TYPE = 0;
    public static final int HICAR_DEVICE_TYPE = 1;
    public static final int TV_DEVICE_TYPE = 2;
    public static final int BLOOM_DEVICE_TYPE = 3;
    public static final int HMS_FOR_CAR_DEVICE_TYPE = 4;

    static final int DEFAULT_INDEX_SIZE = 60;

    static final int PHONE_ICON_SIZE_LIMIT = 240;

    static final int HICAR_ICON_SIZE_LIMIT = 162;

    static final int HORIZON_SCROLL_MAX = 400;

    public static final int VISIBLE_LIMIT = 5;

    private ContentParseConstant() {
    }
}
