package com.huawei.vassistant.sondclone;

public final class BuildConfig {
}
