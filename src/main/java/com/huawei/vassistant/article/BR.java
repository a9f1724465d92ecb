package com.huawei.vassistant.article;

/**
 * Ids of the data-binding variables of the module's layouts; they match DataBinderMapperImpl.InnerBrLookup.
 */
public class BR {
    public static final int _all = 0;

    public static final int baiduViewEntry = 1;

    public static final int bean = 2;

    public static final int entry = 3;

    public static final int image = 4;

    public static final int info = 5;

    public static final int isEnable = 6;

    public static final int itemInfo = 7;

    public static final int maxlength = 8;

    public static final int relation = 9;

    public static final int showLastImageView = 10;
}
