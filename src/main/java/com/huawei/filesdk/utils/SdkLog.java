package com.huawei.filesdk.utils;

import android.util.Log;

/**
 * Log of the file SDK; every tag is prefixed so the SDK's lines can be told apart.
 */
public class SdkLog {
    private static final String TAG_PREFIX = "FileSdk_";

    private SdkLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(TAG_PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG_PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG_PREFIX + tag, msg);
    }
}
