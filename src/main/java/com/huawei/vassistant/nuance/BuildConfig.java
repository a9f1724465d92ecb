package com.huawei.vassistant.nuance;

public final class BuildConfig {
}
