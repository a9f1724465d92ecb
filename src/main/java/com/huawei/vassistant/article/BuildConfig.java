package com.huawei.vassistant.article;

public final class BuildConfig {
}
