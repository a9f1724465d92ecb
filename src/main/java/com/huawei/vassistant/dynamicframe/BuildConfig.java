package com.huawei.vassistant.dynamicframe;

public final class BuildConfig {
}
