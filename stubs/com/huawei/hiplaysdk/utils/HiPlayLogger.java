// Stand-in for the maker's HiPlay SDK logger: writes to android.util.Log.
package com.huawei.hiplaysdk.utils;

import android.util.Log;

public class HiPlayLogger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
