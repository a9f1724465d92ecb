package com.huawei.vassistant.phoneaction.music.ximalaya;

/**
 * XmControlConstants
 */
public class XmControlConstants {}
