package com.huawei.vassistant.platform.ui.common.util;

/**
 * AttrUtil
 *
 */
public class AttrUtil {}
