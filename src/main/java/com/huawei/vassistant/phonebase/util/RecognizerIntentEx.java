package com.huawei.vassistant.phonebase.util;

/**
 * extra
 *
 */
public class RecognizerIntentEx {}
