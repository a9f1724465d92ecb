package com.huawei.hiscenario.core;

/**
 * Ids of the data-binding variables of the module's layouts; they match DataBinderMapperImpl.InnerBrLookup.
 */
public class BR {
    public static final int _all = 0;

    public static final int actionDesc = 1;

    public static final int cardInfo = 2;

    public static final int data = 3;

    public static final int duration = 4;

    public static final int dynamicText = 5;

    public static final int eventDesc = 6;

    public static final int executeStatus = 7;

    public static final int lastModifiedDate = 8;

    public static final int mineCardLogo = 9;

    public static final int mineCardTitle = 10;

    public static final int mineCardToggle = 11;

    public static final int mineCardType = 12;

    public static final int mixedCard = 13;

    public static final int name = 14;

    public static final int newCard = 15;

    public static final int playing = 16;

    public static final int progress = 17;

    public static final int record = 18;

    public static final int selected = 19;

    public static final int selectedBean = 20;

    public static final int showFlag = 21;

    public static final int textStatus = 22;

    public static final int time = 23;

    public static final int vm = 24;
}
