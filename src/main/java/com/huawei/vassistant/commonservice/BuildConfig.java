package com.huawei.vassistant.commonservice;

public final class BuildConfig {
}
