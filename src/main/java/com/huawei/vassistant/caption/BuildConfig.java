package com.huawei.vassistant.caption;

public final class BuildConfig {
}
