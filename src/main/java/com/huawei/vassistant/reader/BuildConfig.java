package com.huawei.vassistant.reader;

/**
 * BuildConfig
 */
public final class BuildConfig {}
