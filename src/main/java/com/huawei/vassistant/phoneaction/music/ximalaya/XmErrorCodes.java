package com.huawei.vassistant.phoneaction.music.ximalaya;

/**
 * XM ERROR Code
 */
public class XmErrorCodes {}
