package com.huawei.vassistant.commonaction;

public final class BuildConfig {
}
