package com.huawei.vassistant.xiaoyiapp;

public final class BuildConfig {
}
