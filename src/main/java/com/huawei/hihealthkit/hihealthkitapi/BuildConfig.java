package com.huawei.hihealthkit.hihealthkitapi;

public final class BuildConfig {
}
