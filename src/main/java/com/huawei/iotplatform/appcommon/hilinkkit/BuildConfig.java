package com.huawei.iotplatform.appcommon.hilinkkit;

public final class BuildConfig {}
