package com.huawei.vassistant.xiaoyiapp;

/**
 * Ids of the data-binding variables of the module's layouts; they match DataBinderMapperImpl.InnerBrLookup.
 */
public class BR {
    public static final int _all = 0;

    public static final int actionDesc = 1;

    public static final int baiduViewEntry = 2;

    public static final int bean = 3;

    public static final int cardInfo = 4;

    public static final int data = 5;

    public static final int duration = 6;

    public static final int dynamicText = 7;

    public static final int entry = 8;

    public static final int eventDesc = 9;

    public static final int executeStatus = 10;

    public static final int fileBean = 11;

    public static final int image = 12;

    public static final int index = 13;

    public static final int info = 14;

    public static final int isEnable = 15;

    public static final int isVoiceUi = 16;

    public static final int itemInfo = 17;

    public static final int lastModifiedDate = 18;

    public static final int maxlength = 19;

    public static final int mineCardLogo = 20;

    public static final int mineCardTitle = 21;

    public static final int mineCardToggle = 22;

    public static final int mineCardType = 23;

    public static final int mixedCard = 24;

    public static final int name = 25;

    public static final int newCard = 26;

    public static final int onAiButtonClickListener = 27;

    public static final int playing = 28;

    public static final int progress = 29;

    public static final int record = 30;

    public static final int relation = 31;

    public static final int selectMode = 32;

    public static final int selected = 33;

    public static final int selectedBean = 34;

    public static final int showFlag = 35;

    public static final int showLastImageView = 36;

    public static final int textStatus = 37;

    public static final int time = 38;

    public static final int toolBoxColumn = 39;

    public static final int toolWidget = 40;

    public static final int viewModel = 41;

    public static final int visionAbility = 42;

    public static final int vm = 43;
}
