package com.huawei.intelligent.tunebase;

public final class BuildConfig {
}
