package com.huawei.vassistant.callcontrol;

public final class BuildConfig {

}
