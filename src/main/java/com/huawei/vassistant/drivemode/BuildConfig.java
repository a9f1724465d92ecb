package com.huawei.vassistant.drivemode;

public final class BuildConfig {
}
