package com.huawei.vassistant.callassistant;

public final class BuildConfig {
}
