package com.huawei.voice.cs;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.huawei.voice.cs";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "phone";
    public static final int VERSION_CODE = 11111138;
    public static final String VERSION_NAME = "11.1.11.138";
    public static final String SDK_VERSION = "11.1.11.138";
    public static final int DEVICE_TYPE = 3;
}
