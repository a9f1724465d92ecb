package com.huawei.betalog;

/**
 * Public BuildConfig
 */
public final class BuildConfig {
}
