package com.huawei.vassistant.transcriptionbase;

public final class BuildConfig {
}
