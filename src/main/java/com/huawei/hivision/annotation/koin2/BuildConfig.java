package com.huawei.hivision.annotation.koin2;

/**
 * BuildConfig
 */


public final class BuildConfig {
}
