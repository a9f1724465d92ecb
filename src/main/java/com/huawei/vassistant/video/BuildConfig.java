package com.huawei.vassistant.video;

/**
 * build config
 *
 */
public final class BuildConfig {
}
